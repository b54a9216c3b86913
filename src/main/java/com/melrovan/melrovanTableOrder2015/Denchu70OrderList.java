/*
 * Shows a table's order history. On creation it reads the project and table names through
 * Denchu00Util, takes store, server, language and label strings from the launching intent, fetches
 * the screen title and the running total from the server, and loads a banner page and an
 * order-list page into two WebViews. The order-list page calls back into the inner JsObject
 * through the name "andjs", either to reorder an item, which opens Denchu50AmoutInput, or to push
 * a new total into the footer. The item-sum button switches the list between two views by
 * reloading the page, and the back button returns to Denchu20Menu; every exit forwards the session
 * extras and finishes this activity.
 */
package com.melrovan.melrovanTableOrder2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Serves as the click listener for both footer buttons, so onClick tells them apart by identity.
 */
public class Denchu70OrderList extends Activity implements
		View.OnClickListener {

	Denchu00Util utilDroidOrder;

	Button backButton, itemsumButton;

	WebView bannerWebView, OrderWebView;

	TextView totalText, tableNameText;

	TextView titleText;

	/**
	 * Current list mode, 1 or 2. It starts at 1 to match the first ORDERLIST load, which sends no
	 * listViewType, and onClick flips it before each reload.
	 */
	int listViewType = 1;

	String DispId = "";

	String storeId = "";
	String storeName = "";
	String employeeId = "";
	String employeename= "";
	String tableNo = "";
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
	String strInTax = "";
	String strYen = "";
	String strCate = "";
	String strItemSum = "";
	String strOrderDetail = "";
	String thanksMsg = "";
	String ordered = "";
	String foreignLanges = "";
	String foreignLang0Name = "";
	String foreignLang1Name = "";
	String foreignLang2Name = "";
	String foreignLang3Name = "";
	String foreignLang4Name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlist);
		utilDroidOrder = new Denchu00Util();

		Window window = getWindow();
		View decor = window.getDecorView();
		int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE;
		// Applies immersive fullscreen; any exception is swallowed so the screen still opens where
		// the flags cannot be set.
		try {
			decor.setSystemUiVisibility(uiOption);
		} catch (Exception e) {
		}

		// Permits every operation on this thread, so the blocking server fetches made
		// synchronously in onCreate and onClick are not flagged by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		titleText = (TextView) findViewById(R.id.dispTitleTxt);
		tableNameText = (TextView) findViewById(R.id.tableName);
		totalText = (TextView) findViewById(R.id.total);
		backButton = (Button) findViewById(R.id.back);
		itemsumButton= (Button) findViewById(R.id.itemsum);

		bannerWebView = (WebView) findViewById(R.id.WVBanner);
		bannerWebView.setBackgroundColor(Color.BLACK);
		OrderWebView = (WebView) findViewById(R.id.WVOrderList);
		OrderWebView.setBackgroundColor(Color.BLACK);
		// JavaScript must be on for the page to reach the interface registered next.
		OrderWebView.getSettings().setJavaScriptEnabled(true);
		JsObject jsObj = new JsObject(this);
		OrderWebView.addJavascriptInterface(jsObj, "andjs");

		prjName = "";
		try {
			prjName = utilDroidOrder.file2str(this, "prjName.txt");
		} catch (Exception e) {
			// Falls back to this path segment when the project file cannot be read.
			prjName = "tentekomai";
		}

		Bundle extras = getIntent().getExtras();

		DispId = extras.getString("DispId");
		// Normalised to "" so the total request never carries the text "null".
		if(DispId == null){
			DispId = "";
		}
		storeId = extras.getString("storeId");
		storeName = extras.getString("storeName");
		useLang = extras.getString("useLang");
		useForeignlang = extras.getString("useForeignlang");
		useStaffMode = extras.getString("useStaffMode");

		tableNo = "";
		try {
			// If the read fails, tableNo stays "", and both the URLs and the table label then
			// carry an empty table number.
			tableNo = utilDroidOrder.file2str(this, "tableNo.txt");
		} catch (Exception e) {
			e.printStackTrace();
		}

		serverAddress = extras.getString("serverAddress");
		noDispTotal = extras.getString("noDispTotal");

		btnNameTable = extras.getString("btnNameTable");
		btnNameBack = extras.getString("btnNameBack");
		backButton.setText(btnNameBack);
		btnNameCart = extras.getString("btnNameCart");
		btnNameOder = extras.getString("btnNameOder");
		strInTax = extras.getString("strInTax");
		strYen = extras.getString("strYen");
		strCate = extras.getString("strCate");
		strItemSum = extras.getString("strItemSum");
		strOrderDetail = extras.getString("strOrderDetail");

		itemsumButton.setText(strItemSum);
		thanksMsg = extras.getString("thanksMsg");
		ordered = extras.getString("ordered");
		if(ordered == null){
			ordered = "";
		}
		foreignLanges = extras.getString("foreignLanges");
		foreignLang0Name = extras.getString("foreignLang0Name");
		foreignLang1Name = extras.getString("foreignLang1Name");
		foreignLang2Name = extras.getString("foreignLang2Name");
		foreignLang3Name = extras.getString("foreignLang3Name");
		foreignLang4Name = extras.getString("foreignLang4Name");

		// Must run after serverAddress has been taken from the extras, because the request URL is
		// built from it.
		setUseLangToDisp(useLang);
		String itemURL = "";
		itemURL = "http://" + serverAddress + "/" + prjName
				+ "/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId
				+ "&imageType=BANER";
		bannerWebView.loadUrl(itemURL);

		tableNameText.setText(btnNameTable + " : " + tableNo);

		// The total is fetched only when noDispTotal is not "1". The argument 1 asks for the same
		// list view as the first page load.
		if (!noDispTotal.equals("1")) {
			setTotalPrice(1);
		}

		// No listViewType is sent here, so the first page uses whatever the server defaults to.
		// onClick adds the parameter on every later reload.
		itemURL = "http://" + serverAddress + "/" + prjName
				+ "/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId
				+ "&imageType=ORDERLIST" + "&tableNo=" + tableNo + "&useLang="
				+ useLang + "&strInTax=" + strInTax + "&strYen=" + strYen;
		OrderWebView.loadUrl(itemURL);

		setBackButtonListenner();
		setItemsumButtonListenner();

		// The thank-you toast appears only when the caller passed ordered = "1". It uses the
		// custom toast layout and sits 200 pixels above the bottom edge.
		if (ordered.equals("1")) {
			View v = getLayoutInflater().inflate(R.layout.toast_layout, null);
			Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			toast.setView(v);
			TextView text = (TextView) v.findViewById(R.id.msgview);
			text.setText(thanksMsg);
			toast.setGravity(Gravity.BOTTOM, 0, 200);
			toast.show();
		}
	}

	/**
	 * Posts languageNo and dispId=ORDERLIST and reads a reply of "|"-separated records with
	 * comma-separated fields. A record whose third field is "1" supplies the title in its fourth
	 * field; for example, "a,b,1,Orders" sets the title to "Orders", and a later matching record
	 * overwrites an earlier one. An empty reply leaves the layout's title, and any exception,
	 * including a record with fewer than four fields, shows an error dialog.
	 */
	private void setUseLangToDisp(String useLang) {
		String URL = "";
		String parameters = "";
		URL = "http://" + serverAddress
				+ "/tentekomai/POS_M44_F_Servlet";
		parameters += "languageNo=" + useLang;
		parameters += "&dispId=ORDERLIST";

		try {
			String response = utilDroidOrder.http2strPost(URL, parameters,
					prjName);

			if (!response.equals("")) {

				String[] strAry = response.split("\\|");

				for (int i = 0; i < strAry.length; i++) {

					String[] dispcommentArry = strAry[i].split(",");

					if (dispcommentArry[2].equals("1")) {
						titleText.setText(dispcommentArry[3]);
					}
				}
			}
		} catch (Exception e) {
			utilDroidOrder.showDialog(Denchu70OrderList.this, "エラー",
					"送信に失敗しました。 ");
		}
	}

	private void setBackButtonListenner() {
		backButton.setOnClickListener(this);
	}

	private void setItemsumButtonListenner() {
		itemsumButton.setOnClickListener(this);
	}

	private void setTotalPrice(int listViewType) {

		 // Groups thousands, so 11000 formats as "11,000".
		 DecimalFormat decimalFormat1 = new
		 DecimalFormat("###,###");

		String URL = "";
		String parameters = "";
		URL = "http://" + serverAddress
				+ "/tentekomai/SPODR_F_Servlet";
		// Starts with "?" because the parameters are appended to the URL instead of being posted.
		parameters += "?dataGetState=MD2";
		parameters += "&storeId=" + storeId;
		parameters += "&DispId=" + DispId;
		parameters += "&tableNo=" + tableNo;
		parameters += "&listViewType=" + listViewType;
		URL += parameters;

		try {

			String str = utilDroidOrder.http2strGet(URL, prjName);

			String[] strArry = str.split("\\|");
			String sumInfo = strArry[1];
			String[] sumInfoArry = sumInfo.split(",");
			// A non-numeric field makes parseInt throw, which ends in the error dialog with the
			// total text unchanged.
			int sumMoney = Integer.parseInt(sumInfoArry[0]);

			int sumNotaxMoney = Integer.parseInt(sumInfoArry[1]);

			String taxInfo = strArry[2];
			String[] taxInfoArry = taxInfo.split(",");
			// Parsed only to validate the response format
			Integer.parseInt(taxInfoArry[0]);
			int taxType = Integer.parseInt(taxInfoArry[1]);

			String strSumMoney = "";
			if (taxType >= 2) {

				strSumMoney = decimalFormat1.format(sumNotaxMoney);
				strSumMoney = strSumMoney + "円　＋　税";

			} else {
				strSumMoney = decimalFormat1.format(sumMoney);
				strSumMoney = strSumMoney + "円";
			}

			totalText.setText(strSumMoney);
		} catch (Exception e) {
			utilDroidOrder.showDialog(Denchu70OrderList.this, "エラー",
					"送信に失敗しました。 ");
		}
	}

	@Override
	public void onClick(View v) {

		// Goes back to the menu screen with the store, server, language and button-label extras so
		// the session continues there.
		if (v == backButton) {
			Intent intent = new Intent(this, Denchu20Menu.class);
			intent.putExtra("DispId", "CheckList02");
			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("serverAddress", serverAddress);
			intent.putExtra("noDispTotal", noDispTotal);
			intent.putExtra("useLang", useLang);
			intent.putExtra("useForeignlang", useForeignlang);
			intent.putExtra("useStaffMode", useStaffMode);
			intent.putExtra("btnNameTable", btnNameTable);
			intent.putExtra("btnNameBack", btnNameBack);
			intent.putExtra("btnNameCart", btnNameCart);
			intent.putExtra("btnNameOder", btnNameOder);

			intent.putExtra("foreignLanges", foreignLanges);
			intent.putExtra("foreignLang0Name", foreignLang0Name);
			intent.putExtra("foreignLang1Name", foreignLang1Name);
			intent.putExtra("foreignLang2Name", foreignLang2Name);
			intent.putExtra("foreignLang3Name", foreignLang3Name);
			intent.putExtra("foreignLang4Name", foreignLang4Name);

			startActivity(intent);
			// Finishing removes this screen, so it is not left under the menu.
			finish();
		} else if (v == itemsumButton) {
			// Flips between the two modes. The button then shows the label for the other view: 1
			// becomes 2 with strOrderDetail, and 2 becomes 1 with strItemSum.
			if(listViewType == 1){
				listViewType = 2;
				itemsumButton.setText(strOrderDetail);
			}else{
				listViewType = 1;
				itemsumButton.setText(strItemSum);
			}
			// Same page as in onCreate, plus the new listViewType.
			String itemURL = "http://" + serverAddress + "/" + prjName
					+ "/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId
					+ "&imageType=ORDERLIST" + "&tableNo=" + tableNo + "&useLang="
					+ useLang + "&strInTax=" + strInTax + "&strYen=" + strYen
					+ "&listViewType=" + listViewType;
			OrderWebView.loadUrl(itemURL);
		}
	}

	/**
	 * Bridge object registered on the order-list WebView as "andjs". The page's script calls its
	 * public methods, which read the outer activity's fields directly.
	 */
	public class JsObject {

		/**
		 * The activity passed in onCreate, used as the context for the intent and the toast.
		 */
		private Context con;

		public JsObject(Context con) {
			this.con = con;
		}

		/**
		 * Opens Denchu50AmoutInput for the item the page reports. It passes DispId "70OrderList",
		 * the item id, name, limits and menu pattern from the page, and the session strings, then
		 * finishes this activity.
		 */
		public void reOrder(String ItemId, String ItemName, String limitAmount,
				String menuPatternId, String limitAmount3) {

			Intent intent = new Intent(con, Denchu50AmoutInput.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("DispId", "70OrderList");
			intent.putExtra("menuPatternId", menuPatternId);
			intent.putExtra("ItemId", ItemId);
			intent.putExtra("ItemName", ItemName);
			intent.putExtra("limitAmount", limitAmount);
			intent.putExtra("limitAmount3", limitAmount3);

			intent.putExtra("serverAddress", serverAddress);
			intent.putExtra("noDispTotal", noDispTotal);
			intent.putExtra("useLang", useLang);
			intent.putExtra("useForeignlang", useForeignlang);
			intent.putExtra("useStaffMode", useStaffMode);
			intent.putExtra("strItemSum", strItemSum);
			intent.putExtra("strOrderDetail", strOrderDetail);
			intent.putExtra("thanksMsg", thanksMsg);

			intent.putExtra("btnNameTable", btnNameTable);
			intent.putExtra("btnNameBack", btnNameBack);
			intent.putExtra("btnNameCart", btnNameCart);
			intent.putExtra("btnNameOder", btnNameOder);
			intent.putExtra("strInTax", strInTax);
			intent.putExtra("strYen", strYen);
			intent.putExtra("strCate", strCate);

			intent.putExtra("foreignLanges", foreignLanges);
			intent.putExtra("foreignLang0Name", foreignLang0Name);
			intent.putExtra("foreignLang1Name", foreignLang1Name);
			intent.putExtra("foreignLang2Name", foreignLang2Name);
			intent.putExtra("foreignLang3Name", foreignLang3Name);
			intent.putExtra("foreignLang4Name", foreignLang4Name);

			startActivity(intent);
			finish();
		}

		/**
		 * Shows the amount from the page both as a toast and as the footer total. The parameter is
		 * final so the Runnable can capture it.
		 */
		public void setTotalMoney(final String totalMoney) {
			// ページからの呼出しは画面のスレッドで表示する
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(con, totalMoney, Toast.LENGTH_LONG).show();
					totalText.setText(totalMoney);
				}
			});
		}
	}

}
