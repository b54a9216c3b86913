/*
 * Lets a table send a staff call. On creation it reads the project and table names through
 * Denchu00Util, takes store, server, language and label strings from the intent, fetches the
 * screen labels and the list of call phrases from the server, and loads a banner page and a top
 * page into two WebViews. Choosing a phrase in the spinner stores it in comment, and the call
 * button posts it with the store and table. Both the call and back buttons then return to
 * Denchu20Menu with the session extras, while a failed call shows an error dialog and keeps this
 * screen open.
 */
package com.melrovan.melrovanTableOrder2015;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class Denchu80StaffCall extends Activity implements
		View.OnClickListener , AdapterView.OnItemSelectedListener {
	
	Denchu00Util utilDroidOrder;
	
	Spinner callSpinner;
	Button callButton,backButton;
	WebView bannerWebView,staffCallWebView;

	TextView titleText,selectTxt, tableNameText;

	/**
	 * Phrase sent with a staff call. It stays "" until the spinner reports a selection.
	 */
	String comment = "";
	String DispId = "";
	String storeId = "";
	String storeName = "";
	String tableNo = "";
	String mbReceiptNo = "";
	String custCnt = "";
	String serverAddress = "";
	String prjName = "";
	String noDispTotal = "";
	String useLang = "";
	String useForeignlang = "";
	String useStaffMode = "";
	String btnNameTable = "";
	String btnNameBack = "";
	String btnNameCart = "";
	String btnNameOder = "";
	String foreignLanges = "";
	String foreignLang0Name = "";
	String foreignLang1Name = "";
	String foreignLang2Name = "";
	String foreignLang3Name = "";
	String foreignLang4Name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staffcall);
		utilDroidOrder = new Denchu00Util();

		staffCallWebView = (WebView) findViewById(R.id.WVtop);
		bannerWebView = (WebView) findViewById(R.id.WVBanner);

		titleText= (TextView) findViewById(R.id.dispTitleTxt);
		selectTxt= (TextView) findViewById(R.id.Txtselect);
		tableNameText = (TextView) findViewById(R.id.tableName);

		callSpinner = (Spinner) findViewById(R.id.sprComment);
		callButton = (Button) findViewById(R.id.call);
		backButton = (Button) findViewById(R.id.back);

		prjName = "";
		try {
			prjName = utilDroidOrder.file2str(this,"prjName.txt");
		} catch(Exception e) {
			// Falls back to this path segment when the project file cannot be read.
			prjName = "tentekomai";
		}

		Bundle extras = getIntent().getExtras();
		DispId = extras.getString("DispId");

		if(DispId == null){
			DispId = "";
		}
		storeId = extras.getString("storeId");
		storeName = extras.getString("storeName");
		useLang = extras.getString("useLang");
		mbReceiptNo = extras.getString("mbReceiptNo");

		tableNo = "";
		try {
			// If the read fails, tableNo stays "", and the call is then posted with an empty
			// table.
			tableNo = utilDroidOrder.file2str(this,"tableNo.txt");
		} catch(Exception e) {
			e.printStackTrace();
		}

		serverAddress = extras.getString("serverAddress");
		noDispTotal = extras.getString("noDispTotal");

		btnNameTable = extras.getString("btnNameTable");
		btnNameBack = extras.getString("btnNameBack");
		backButton.setText(btnNameBack);
		btnNameCart = extras.getString("btnNameCart");
		btnNameOder = extras.getString("btnNameOder");
		// Must follow the read of serverAddress, which the label request URL is built from.
		setUseLangToDisp(useLang);
		
		useForeignlang = extras.getString("useForeignlang");
		useStaffMode = extras.getString("useStaffMode");
		foreignLanges = extras.getString("foreignLanges");
		foreignLang0Name = extras.getString("foreignLang0Name");
		foreignLang1Name = extras.getString("foreignLang1Name");
		foreignLang2Name = extras.getString("foreignLang2Name");
		foreignLang3Name = extras.getString("foreignLang3Name");
		foreignLang4Name = extras.getString("foreignLang4Name");

		bannerWebView.setBackgroundColor(Color.BLACK);
		String itemURL = "";
		itemURL= "http://" + serverAddress + "/" + prjName + "/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId + "&imageType=BANER";
		bannerWebView.loadUrl(itemURL);

		staffCallWebView.setBackgroundColor(Color.BLACK);
		itemURL= "http://" + serverAddress + "/" + prjName + "/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId + "&imageType=TOP";
		staffCallWebView.loadUrl(itemURL);

		tableNameText.setText(btnNameTable + " : " + tableNo);
		
		// The phrase list is loaded before the button listeners are attached; it also attaches the
		// spinner listener itself.
		setStaffCallWord();
		setCallButtonListenner();
		setBackButtonListenner();
	}

	/**
	 * Posts languageNo and dispId=STAFFCALL. In each "|"-separated record, the third comma field
	 * picks the target: "1" sets the title, "2" the selection prompt and "3" the call button's
	 * label, each from the fourth field. For example, "a,b,3,Call" relabels the button "Call". Any
	 * exception shows an error dialog.
	 */
	private void setUseLangToDisp(String useLang) {
		String URL = "";
		String parameters = "";
		URL = "http://" + serverAddress
				+ "/tentekomai/POS_M44_F_Servlet";
		parameters += "languageNo=" + useLang;
		parameters += "&dispId=STAFFCALL";

		try {
			String response = utilDroidOrder.http2strPost(URL, parameters,
					prjName);

			if (!response.equals("")) {

				String[] strAry = response.split("\\|");

				for (int i = 0; i < strAry.length; i++) {

					String[] dispcommentArry = strAry[i].split(",");

					if (dispcommentArry[2].equals("1")) {
						titleText.setText(dispcommentArry[3]);
					} else if (dispcommentArry[2].equals("2")) {
						selectTxt.setText(dispcommentArry[3]);
					} else if (dispcommentArry[2].equals("3")) {
						callButton.setText(dispcommentArry[3]);
					}
				}
			}
		} catch (Exception e) {
			utilDroidOrder.showDialog(this,
					"エラー", "送信に失敗しました。 ");
		}
	}

	private void setCallSpinner() {
		callSpinner.setOnItemSelectedListener(this);
	}
	private void setCallButtonListenner() {
		callButton.setOnClickListener(this);
	}
	private void setBackButtonListenner() {
		backButton.setOnClickListener(this);
	}

	/**
	 * Fetches the call phrases with a GET query (SCLOAD, store as str, language). The third field
	 * of each "|"-separated record becomes one spinner entry; for example, "a,b,Water" adds
	 * "Water". The selection listener is attached only after the adapter is set, so on failure the
	 * spinner stays empty with no listener.
	 */
	private void setStaffCallWord() {
		String URL = "";
		String parameters = "";
		URL = "http://" + serverAddress
				+ "/tentekomai/STFCAL_R_Servlet";
		parameters += "?dataGetState=SCLOAD";
		parameters += "&str=" + storeId;
		parameters += "&useLang=" + useLang;
		URL += parameters;

		try {
			String[] strArry = utilDroidOrder.http2strGet(URL, prjName).split("\\|");

			ArrayAdapter<String> comentsAdapter = new ArrayAdapter<String>(this,
					R.layout.dencyu_simple_spinner);

			for (int i = 0; i < strArry.length; i++) {
				String [] addStrArry = strArry[i].split(",");

				comentsAdapter.add(addStrArry[2]);
			}
			callSpinner.setAdapter(comentsAdapter);
			setCallSpinner();
		} catch (Exception e) {
			utilDroidOrder.showDialog(this,
					"エラー", "送信に失敗しました。 ");
		}
	}

	@Override
	public void onClick(View v) {

		if (v == callButton) {
			String URL = "";
			String parameters = "";
			URL = "http://" + serverAddress
					+ "/tentekomai/STFCAL_R_Servlet";
			// Posted as a body, so unlike the GET query in setStaffCallWord it has no leading "?".
			parameters += "dataGetState=SCRUN";
			parameters += "&direction=FORWORD";
			parameters += "&str=" + storeId;
			parameters += "&tbl=" + tableNo;
			// Encoding keeps a phrase containing "&" or "=" from splitting into extra parameters.
			parameters += "&comment=" + Uri.encode(comment);

			try {
				// The reply is not read; only an exception counts as failure.
				utilDroidOrder.http2strPost(URL, parameters, prjName);
			} catch (Exception e) {
				utilDroidOrder.showDialog(this,
						"エラー", "送信に失敗しました。 ");
				// Returning here skips the navigation below, so the user stays on this screen and
				// can try again.
				return;
			}
		}

		// Reached by the back button and by a call that posted without an exception.
		Intent intent = new Intent(this, Denchu20Menu.class);
		intent.putExtra("DispId","StaffCall");
		intent.putExtra("storeId",storeId);
		intent.putExtra("storeName",storeName);
		intent.putExtra("serverAddress", serverAddress);
		intent.putExtra("noDispTotal",noDispTotal);
		intent.putExtra("useLang",useLang);
		intent.putExtra("useForeignlang", useForeignlang);
		intent.putExtra("useStaffMode", useStaffMode);
		intent.putExtra("btnNameTable",btnNameTable);
		intent.putExtra("btnNameBack",btnNameBack);
		intent.putExtra("btnNameCart",btnNameCart);
		intent.putExtra("btnNameOder",btnNameOder);

		intent.putExtra("foreignLanges",foreignLanges);
		intent.putExtra("foreignLang0Name",foreignLang0Name);
		intent.putExtra("foreignLang1Name",foreignLang1Name);
		intent.putExtra("foreignLang2Name",foreignLang2Name);
		intent.putExtra("foreignLang3Name",foreignLang3Name);
		intent.putExtra("foreignLang4Name",foreignLang4Name);

		startActivity(intent);
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
		// Checks the id against callSpinner before taking the selected entry as the phrase.
		if (spinner.getId() == callSpinner.getId()) {
			comment = (String) spinner.getSelectedItem();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
