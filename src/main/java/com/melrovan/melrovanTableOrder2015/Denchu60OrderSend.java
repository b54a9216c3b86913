/*
 * Sends a table's pending order to the POS server as soon as the screen opens, then moves on to
 * another screen. onCreate reads store, table and label settings from the intent extras and local
 * files, fetches the screen title and the customer-info option from the server, loads an image
 * page into the web view and then calls orderSend. orderSend checks the table against the device's
 * ini setting and, when the option is on, checks that the receipt is still open. It then posts the
 * order, clears the server's unsent order and opens the order list or the menu screen. Order data
 * travels as comma-terminated entries of tab-separated fields, and the JsObject bridge lets the
 * page edit or remove entries by rebuilding those strings and launching another screen.
 */
package com.melrovan.melrovanTableOrder2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

/**
 * Handles its own button clicks through onClick; the fields below are filled once in onCreate and
 * then copied into the extras of whichever screen is opened next.
 */
public class Denchu60OrderSend extends Activity implements View.OnClickListener{
	
	/**
	 * Helper used for every local file read, HTTP request and error dialog here; it is created
	 * first in onCreate because every later step calls it.
	 */
	Denchu00Util utilDroidOrder;

	TextView titleText;
	TextView tableNameText;
	TextView totalText;
	
	WebView bannerWebView;
	WebView OrderWebView;
	Button backButton;
	Button sendButton;
	
	String storeId = "";
	String storeName = "";
	String tableNo = "";
	/**
	 * Each orderDitail entry ends with a comma and holds tab-separated fields read by amountChange
	 * as item id, name, amount and price; orderDitailOption holds one comma-terminated entry per
	 * order entry at the same index.
	 */
	String orderDitail = "";
	String orderDitailOption = "";
	String cartOrderDitail = "";
	String cartOrderDitailOption = "";
	/**
	 * The same two strings with only their final comma removed, as they are posted to the server.
	 */
	String sendOrderDitail = "";
	String sendOrderDitailOption = "";
	int[] checkCnt = null;
	/**
	 * Host part of every server URL built below; the project name fills the path of the image
	 * servlet URLs and is also passed to each HTTP helper call.
	 */
	String serverAddress = "";
	String prjName = "";
	String noDispTotal = "";
	String DispId = "";
	int totalprice = 0;
	/**
	 * Reply to the CUSTINFO_INPUT request; only the value "1" turns on the receipt check, and a
	 * failed request leaves it "" so the check is skipped.
	 */
	String mstInputCustInfo = "";
	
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
	
	String foreignLanges = "";
	String foreignLang0Name = "";
	String foreignLang1Name = "";
	String foreignLang2Name = "";
	String foreignLang3Name = "";
	String foreignLang4Name = "";

	String strItemSum = "";
	String strOrderDetail = "";
	String thanksMsg = "";
	String standerdMenuPattern = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendorder);
		
		// The HTTP helper calls in onCreate and onClick run on the main thread, and permitAll
		// keeps StrictMode from rejecting that network use.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	
		//			ユーティリティ設定
		utilDroidOrder = new Denchu00Util();

		//			ビュー設定
		titleText = (TextView)findViewById(R.id.dispTitleTxt);
		tableNameText = (TextView)findViewById(R.id.tableName);
		totalText = (TextView)findViewById(R.id.total);
		backButton = (Button)findViewById(R.id.back);
		// Both buttons start hidden, because sending happens without user input through the
		// orderSend call at the end of onCreate.
		backButton.setVisibility(Button.INVISIBLE);
		sendButton = (Button)findViewById(R.id.send);
		sendButton.setVisibility(Button.INVISIBLE);
		bannerWebView = (WebView)findViewById(R.id.WVBanner);
		bannerWebView.setBackgroundColor(Color.BLACK);
		OrderWebView = (WebView)findViewById(R.id.WVOrderList);
		OrderWebView.setBackgroundColor(Color.BLACK);
		OrderWebView.getSettings().setJavaScriptEnabled(true);
		// The page loaded into OrderWebView reaches the JsObject methods through the name "andjs",
		// and needs JavaScript enabled (set above) to do so.
		JsObject jsObj = new JsObject(this);
		OrderWebView.addJavascriptInterface(jsObj, "andjs");

		//			プロジェクト名取得
		prjName = "";
		// prjName is needed by every request below, so a fixed name is used when the file cannot
		// be read.
		try {
			prjName = utilDroidOrder.file2str(Denchu60OrderSend.this, "prjName.txt");
		} catch (Exception e) {
			prjName = "tentekomai";
		}
		
		//			画面値取得
		Bundle extras = getIntent().getExtras();
		// getString returns null for any missing key; only DispId and standerdMenuPattern are
		// given defaults afterwards.
		storeId = extras.getString("storeId");
		storeName = extras.getString("storeName");
		tableNo = "";
		// The table number comes from the device file, not from the extras, and stays "" if the
		// file cannot be read.
		try {
			tableNo = utilDroidOrder.file2str(Denchu60OrderSend.this, "tableNo.txt");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		serverAddress = extras.getString("serverAddress");
		noDispTotal = extras.getString("noDispTotal");
		useLang = extras.getString("useLang");
		useForeignlang = extras.getString("useForeignlang");
		useStaffMode = extras.getString("useStaffMode");
		DispId = extras.getString("DispId");
		if(DispId == null){
			DispId = "";
		}
		btnNameTable = extras.getString("btnNameTable");
		btnNameBack = extras.getString("btnNameBack");
		backButton.setText(btnNameBack);
		btnNameCart = extras.getString("btnNameCart");
		btnNameOder = extras.getString("btnNameOder");
		strInTax = extras.getString("strInTax");
		strYen = extras.getString("strYen");
		strCate = extras.getString("strCate");
		foreignLanges = extras.getString("foreignLanges");
		foreignLang0Name = extras.getString("foreignLang0Name");
		foreignLang1Name = extras.getString("foreignLang1Name");
		foreignLang2Name = extras.getString("foreignLang2Name");
		foreignLang3Name = extras.getString("foreignLang3Name");
		foreignLang4Name = extras.getString("foreignLang4Name");
		strItemSum = extras.getString("strItemSum");
		strOrderDetail = extras.getString("strOrderDetail");
		thanksMsg = extras.getString("thanksMsg");
		standerdMenuPattern = extras.getString("standerdMenuPattern");
		if(standerdMenuPattern == null){
			standerdMenuPattern = "0";
		}
	
		sendButton.setText(btnNameOder);
		// Runs only after serverAddress and prjName are set, because it builds its request from
		// both.
		setUseLangToDisp(useLang);
	
		//			注文確認情報のリスト化
		orderDitail = extras.getString("orderDitail");
		orderDitailOption = extras.getString("orderDitailOption");
	
		tableNameText.setText(btnNameTable + " : " + tableNo);
		// setSendingView only builds the TOP image URL for the store; loading it here fills the
		// order web view.
		String itemURL = setSendingView();
		OrderWebView.loadUrl(itemURL);

		//			管理オプションにお客様情報の項目チェックがあるか？
		mstInputCustInfo = checkMstInputCustInfo();

		orderSend();
	}
	/**
	 * Asks the server for this screen's display texts in the given language and sets the title
	 * from them. The reply is pipe-separated records of comma-separated fields; for
	 * "a,b,1,Order|c,d,0,Other" only the first record has "1" in field 2, so the title becomes
	 * "Order". The parameter shadows the field of the same name.
	 */
	private void setUseLangToDisp(String useLang) {
		//		URL設定
		String URL = "http://" + serverAddress + "/POINT/POS_M44_F_Servlet";
		//		Query String設定
		String parameters = "";
		parameters = parameters + "languageNo=" + useLang;
		parameters = parameters + "&dispId=GOORDER";
		//		Httpリクエスト送信
		try {
			String str = utilDroidOrder.http2strPost(URL,parameters,prjName);
			if (!str.equals("")) {
				String[] strAry = str.split("\\|");
				for (int i = 0; i < strAry.length; i++) {
					//	カンマごとに配列化
					String dispcommentArry[] = strAry[i].split(",");
					//	タイトルコードが１の項目をタイトルとする。
					if (dispcommentArry[2].equals("1")) {
						titleText.setText(dispcommentArry[3]);
					}
				}
			}
		} catch (Exception e) {
			utilDroidOrder.showDialog(Denchu60OrderSend.this, "エラー","送信に失敗しました。 ");
		}
	}
	/**
	 * Builds the URL only; onCreate does the loading.
	 */
	private String setSendingView() {
		String itemURL = "http://"+ serverAddress + "/" + prjName
				+"/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId
				+ "&imageType=TOP";
			return itemURL;
	}
	/**
	 * Builds the CHECK_BUY image URL from the order strings with the last comma cut off and tabs
	 * turned into colons, for example "A\tX\t2\t300,B\tY\t1\t500," becomes "A:X:2:300,B:Y:1:500".
	 * Both strings must be non-empty, or substring is given -1 and throws. totalprice is reset to
	 * 0 on each call.
	 */
	private String setListViewOrderDetail(){
		totalprice = 0;

		cartOrderDitail = orderDitail.substring(0,orderDitail.length() - 1);
		cartOrderDitail = cartOrderDitail.replace("\t", ":");
		
		cartOrderDitailOption = orderDitailOption.substring(0,orderDitailOption.length() - 1);
		cartOrderDitailOption = cartOrderDitailOption.replace("\t", ":");

		String itemURL = "http://"+ serverAddress + "/" + prjName +"/TABLE_ORDER_IMAGE_2015_Servlet?storeId="
				+ storeId + "&imageType=CHECK_BUY&orderDitail=" + cartOrderDitail
				+ "&orderDitailOption=" + cartOrderDitailOption + "&useLang=" + useLang 
				+ "&strInTax=" + strInTax + "&strYen=" + strYen;
		
		return itemURL;
	}
	/**
	 * These two helpers attach onClick; until they run, a click on the button does nothing.
	 */
	private void setBackButtonListenner(){
		backButton.setOnClickListener(this);
	}
	private void setSendButtonListenner(){
		sendButton.setOnClickListener(this);
	}
	//ボタンクリック時
	public void onClick(View view) {
		if (view == backButton) {
			finish();
			return;
		}
		if (view == sendButton) {
			String URL = "";

			//		button無効化
			sendButton.setEnabled(false);
			
			//		パラメータ設定
			String parameters = "";
			//		管理オプションにお客様情報の項目チェックがあれば、確認する
			String mbReceiptNo = "";
			if(mstInputCustInfo.equals("1")){
				//				伝票Noの取得
				try {
					mbReceiptNo = utilDroidOrder.file2str(Denchu60OrderSend.this, "recieptNo.txt");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				parameters = parameters + "?dataGetState=MRNCHECK"
						+ "&storeId=" + storeId;
				parameters = parameters 
						+ "&tableNo=" + tableNo + "&mbReceiptNo=" + mbReceiptNo;
				
				//		URL設定
				URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet";
				URL = URL + parameters;
				
				//		ステータスを取得
				String ResultCode = "";
				// If the request throws, ResultCode stays "" and fails the "OK" test below, so the
				// settled dialog follows the error dialog.
				try {
					ResultCode = utilDroidOrder.http2strGet(URL, prjName);
				} catch (Exception e) {
					utilDroidOrder.showDialog(Denchu60OrderSend.this, "エラー","伝票番号の検索に失敗しました。 ");
				}
				if(!ResultCode.equals("OK")){
					showOkCancelDialog(Denchu60OrderSend.this, "エラー", "精算が終わっています。ログイン画面からテーブル設定をお願いします。 ");
					return;
				}
			}
			// Cuts the final comma that follows the last entry.
			sendOrderDitail = orderDitail.substring(0,orderDitail.length() - 1);
			sendOrderDitailOption = orderDitailOption.substring(0,orderDitailOption.length() - 1);
			URL = "http://" + serverAddress + "/POINT/SPODR_R_Servlet";
			//		パラメータ設定
			parameters = "";
			parameters = parameters + "storeId=" + storeId;
			parameters = parameters + "&tableNo=" + tableNo;
			parameters = parameters + "&orders=" + sendOrderDitail;
			parameters = parameters + "&ordersOption=" + sendOrderDitailOption;
			parameters = parameters + "&useLang=" + useLang;
			// リクエスト送信
			try {
				String resultData = utilDroidOrder.http2strPost(URL, parameters, prjName);
						
				if (!resultData.equals("")) {
					//		URL設定
					URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet";
					//		パラメータ設定
					parameters = "";
					parameters = parameters + "?dataGetState=NotSendOrder";
					parameters = parameters + "&storeId=" + storeId;
					parameters = parameters + "&tableNo=" + tableNo;
					parameters = parameters + "&clear=1";
					parameters = URL + parameters;
					try {
						// Asks the server to clear the table's unsent order (clear=1); a failure
						// here only shows a dialog, and the move to the menu still goes ahead.
						utilDroidOrder.http2strGet(parameters, prjName);
					} catch (Exception e) {
						utilDroidOrder.showDialog(Denchu60OrderSend.this, "エラー","送信に失敗しました。 ");
					}
					// The reply must have at least three pipe-separated fields with an integer
					// third; anything else throws and lands in the outer catch, which offers a
					// return to the menu.
					String[] resultDataArry = resultData.split("\\|");
					String s = resultDataArry[0];
					String s1 = resultDataArry[1];
					int i = Integer.parseInt(resultDataArry[2]);
					
					//						Intentにメニュー画面遷移に必要な項目を設定
					Intent intent = new Intent(this,Denchu20Menu.class);
					intent.putExtra("storeId", storeId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("tableNo", tableNo);
					intent.putExtra("serverAddress", serverAddress);
					intent.putExtra("noDispTotal", noDispTotal);
					intent.putExtra("ordered", "1");//		注文をおこなったという意味
					intent.putExtra("useLang", useLang);
					intent.putExtra("useForeignlang", useForeignlang);
					intent.putExtra("useStaffMode", useStaffMode);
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
					intent.putExtra("standerdMenuPattern", standerdMenuPattern);
					//			onCreateを呼び出して画面を起動
					startActivity(intent);
					finish();
				} else if(resultData.equals("0")){
					utilDroidOrder.showDialog(Denchu60OrderSend.this, "エラー","オーダーシートが発行されていません。 ");
				} else{
					utilDroidOrder.showDialog(Denchu60OrderSend.this, "エラー","注文の送信に失敗しました。 ");
				}
			} catch (Exception e) {
				showOkDialogToMenu(Denchu60OrderSend.this, "エラー", "エラーが発生したため、一度メニュー画面に戻ります。");//送信に失敗
				sendButton.setEnabled(true);
			}
		}
	}
	/**
	 * Runs the whole send once, from onCreate. It checks the table against ini.txt, then
	 * optionally checks the receipt, refuses an empty order, posts the order, clears the unsent
	 * order and opens the next screen. Each failed check shows a dialog and returns before
	 * anything is posted.
	 */
	private void orderSend() {
		String URL = "";

		//		パラメータ設定
		String parameters = "";
		//		管理オプションにお客様情報の項目チェックがあれば、確認する
		String mbReceiptNo = "";
			//				端末設定のテーブルNoと一致するか確認
			if(!tableNo.equals("888") || !storeId.equals("470005")){
				String iniTableNo;
					try {
						iniTableNo = utilDroidOrder.file2str(Denchu60OrderSend.this, "ini.txt").split(",")[5];
					} catch (Exception e) {
						showOkCancelDialog(Denchu60OrderSend.this, "エラー", "スタッフをお呼びください。ログイン画面からテーブル設定をお願いします。 ");
						// tableNo is cleared so that no later step on this screen uses the
						// rejected number.
						tableNo = "";
						return;
					}
				if(!iniTableNo.equals(tableNo)){
					showOkCancelDialog(Denchu60OrderSend.this, "エラー最初と番号違い", "スタッフをお呼びください。ログイン画面からテーブル設定をお願いします。 ");
					tableNo = "";
					return;
				}
			}
		if(mstInputCustInfo.equals("1")){
			try {
				mbReceiptNo = utilDroidOrder.file2str(Denchu60OrderSend.this, "recieptNo.txt");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			parameters = parameters + "?dataGetState=MRNCHECK"
					+ "&storeId=" + storeId;
			parameters = parameters 
					+ "&tableNo=" + tableNo + "&mbReceiptNo=" + mbReceiptNo;
			
			//		URL設定
			URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet";
			URL = URL + parameters;
			
			//		ステータスを取得
			String ResultCode = "";
			try {
				ResultCode = utilDroidOrder.http2strGet(URL, prjName);
			} catch (Exception e) {
				utilDroidOrder.showDialog(Denchu60OrderSend.this, "エラー","伝票番号の検索に失敗しました。 ");
			}
			if(!ResultCode.equals("OK")){
				showOkCancelDialog(Denchu60OrderSend.this, "エラー", "精算が終わっています。ログイン画面からテーブル設定をお願いします。 ");
				return;
			}
		}
		// Checked before the substring calls below, which would be given -1 and throw on an empty
		// string.
		if(orderDitail.equals("")){	// 注文が空の場合は送らずにメニューへ戻る
			showOkDialogToMenu(Denchu60OrderSend.this, "エラー", "エラーが発生したため、一度メニュー画面に戻ります。");
			return;
		}
		sendOrderDitail = orderDitail.substring(0,orderDitail.length() - 1);
		sendOrderDitailOption = orderDitailOption.substring(0,orderDitailOption.length() - 1);
		URL = "http://" + serverAddress + "/POINT/SPODR_R_Servlet";
		//		パラメータ設定
		parameters = "";
		parameters = parameters + "storeId=" + storeId;
		parameters = parameters + "&tableNo=" + tableNo;
		// Uri.encode turns the tabs, commas and any & or = inside item names into escapes, so each
		// order string arrives as one form value.
		parameters = parameters + "&orders=" + Uri.encode(sendOrderDitail);
		parameters = parameters + "&ordersOption=" + Uri.encode(sendOrderDitailOption);
		parameters = parameters + "&useLang=" + useLang;
		// リクエスト送信
		try {
			String resultData = utilDroidOrder.http2strPost(URL, parameters, prjName);
					
			// Any reply other than "" or "0" counts as accepted.
			if (!resultData.equals("") && !resultData.equals("0")) {
				//		URL設定
				URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet";
				//		パラメータ設定
				parameters = "";
				parameters = parameters + "?dataGetState=NotSendOrder";
				parameters = parameters + "&storeId=" + storeId;
				parameters = parameters + "&tableNo=" + tableNo;
				parameters = parameters + "&clear=1";
				parameters = URL + parameters;
				try {
					utilDroidOrder.http2strGet(parameters, prjName);
				} catch (Exception e) {
					utilDroidOrder.showDialog(Denchu60OrderSend.this, "エラー","送信に失敗しました。 ");
				}
				
				// Coming from the amount input screen leads to the order list, with DispId set to
				// "CustCnt"; every other caller goes back to the menu with the ordered flag set.
				if(DispId.equals("50AmoutInput")){
					Intent intent = new Intent(this,Denchu70OrderList.class);
					intent.putExtra("tableNo", tableNo);
					intent.putExtra("storeId",storeId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("serverAddress", serverAddress);
					intent.putExtra("noDispTotal", noDispTotal);
					intent.putExtra("DispId", "CustCnt");
					intent.putExtra("useForeignlang", useForeignlang);
					intent.putExtra("useStaffMode", useStaffMode);
					intent.putExtra("useLang", useLang);
					intent.putExtra("btnNameTable", btnNameTable);
					intent.putExtra("btnNameBack", btnNameBack);
					intent.putExtra("btnNameCart", btnNameCart);
					intent.putExtra("btnNameOder", btnNameOder);
					intent.putExtra("strItemSum", strItemSum);
					intent.putExtra("strOrderDetail", strOrderDetail);
					intent.putExtra("thanksMsg", thanksMsg);
					intent.putExtra("ordered", "1");//		注文をおこなったという意味
					intent.putExtra("strInTax", strInTax);
					intent.putExtra("strYen", strYen);
					intent.putExtra("strCate", strCate);
					intent.putExtra("foreignLanges", foreignLanges);
					intent.putExtra("foreignLang0Name", foreignLang0Name);
					intent.putExtra("foreignLang1Name", foreignLang1Name);
					intent.putExtra("foreignLang2Name", foreignLang2Name);
					intent.putExtra("foreignLang3Name", foreignLang3Name);
					intent.putExtra("foreignLang4Name", foreignLang4Name);
					intent.putExtra("standerdMenuPattern", standerdMenuPattern);
					//						オーダー情報画面に遷移			
					startActivity(intent);
					finish();
				}else{
				//														Intentにメニュー画面遷移に必要な項目を設定
				Intent intent = new Intent(this,Denchu20Menu.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("tableNo", tableNo);
				intent.putExtra("serverAddress", serverAddress);
				intent.putExtra("noDispTotal", noDispTotal);
				intent.putExtra("ordered", "1");//		注文をおこなったという意味
				intent.putExtra("useLang", useLang);
				intent.putExtra("useForeignlang", useForeignlang);
				intent.putExtra("useStaffMode", useStaffMode);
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
				intent.putExtra("standerdMenuPattern", standerdMenuPattern);
				//			onCreateを呼び出して画面を起動
				startActivity(intent);
				finish();
				}
			} else if(resultData.equals("0")){
				utilDroidOrder.showDialog(Denchu60OrderSend.this, "エラー","オーダーシートが発行されていません。 ");
			} else{
				utilDroidOrder.showDialog(Denchu60OrderSend.this, "エラー","注文の送信に失敗しました。 ");
			}
		} catch (Exception e) {
			// Re-enables the send button so the order can be sent again from this screen.
			showOkDialogToMenu(Denchu60OrderSend.this, "エラー", "エラーが発生したため、一度メニュー画面に戻ります。");//送信に失敗
			sendButton.setEnabled(true);
		}
	}
	/**
	 * Fetches the store's customer-info input setting; on failure it shows a dialog and returns
	 * "", which the callers treat as the check being off.
	 */
	private String checkMstInputCustInfo() {
		String str = "";
		//		URL設定
		String URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet";
		//		Query String設定
		String parameters = "";
		parameters = parameters + "?dataGetState=CUSTINFO_INPUT";
		parameters = parameters + "&storeId=" + storeId;
		URL = URL + parameters;
		//		Httpリクエスト送信
		try {
			str = utilDroidOrder.http2strGet(URL,prjName);
		} catch (Exception e) {
			utilDroidOrder.showDialog(Denchu60OrderSend.this, "エラー","送信に失敗しました。 ");
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * Has only a positive button, which opens the login screen with DispId "Menu" and closes this
	 * one. AlertDialog is cancelable by default, so the back key closes the dialog and leaves this
	 * screen open.
	 */
	private void showOkCancelDialog(final Activity activity,String title, String text) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(title);
		ad.setMessage(text); 
		ad.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.setResult(Activity.RESULT_OK);
				Intent intent = new Intent(activity,Denchu10Login.class);
				intent.putExtra("DispId", "Menu");
				startActivity(intent);
				finish();
			}
		});
		ad.create();
		ad.show();
	}
	/**
	 * Opens the menu screen with only the store, table, server, language and label extras; unlike
	 * the menu intents after a successful send, it carries no "ordered" flag and no foreign
	 * language names.
	 */
	private void showOkDialogToMenu(final Activity activity,String title, String text) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(title);
		ad.setMessage(text); 
		ad.setPositiveButton("はい", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.setResult(Activity.RESULT_OK);
				Intent intent = new Intent(activity,Denchu20Menu.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("tableNo", tableNo);
				intent.putExtra("serverAddress", serverAddress);
				intent.putExtra("noDispTotal",noDispTotal);
				intent.putExtra("useLang", useLang);
				intent.putExtra("useForeignlang", useForeignlang);
				intent.putExtra("useStaffMode", useStaffMode);
				intent.putExtra("btnNameTable", btnNameTable);
				intent.putExtra("btnNameBack", btnNameBack);
				intent.putExtra("btnNameCart", btnNameCart);
				intent.putExtra("btnNameOder", btnNameOder);
				intent.putExtra("strInTax", strInTax);
				intent.putExtra("strYen", strYen);
				intent.putExtra("strCate", strCate);
				startActivity(intent);
				finish();
			}
			});
		ad.create();
		ad.show();
	}
	/**
	 * Methods called from the order page's JavaScript; each works on the outer activity's order
	 * strings and ends by opening a new screen and closing this one.
	 */
	public class JsObject {
		private Context con;
		public JsObject (Context con1) {
			con = con1;
		}
		/**
		 * position is an entry index as text, for example "1" in "A\tX\t2\t300,B\tY\t1\t500,"
		 * selects B with amount "1" and price "500". A non-numeric or out-of-range position throws
		 * inside the bridge call. The full order strings travel along so the amount screen can
		 * rebuild them.
		 */
		public void amountChange(String position, String limitAmount) {
			int intPosition = Integer.parseInt(position);
					
			String[] orderDitailArry = orderDitail.split(",");
			String[] strAry = orderDitailArry[intPosition].split("\t");	
			String ItemId = strAry[0];
			String ItemName = strAry[1];
			String Amount= strAry[2];
			String price = strAry[3];
			
			//		画面遷移
			Intent intent = new Intent(con,Denchu50AmoutInput.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("tableNo", tableNo);
			intent.putExtra("ItemId", ItemId);
			intent.putExtra("ItemName", ItemName);
			intent.putExtra("Amount", Amount);
			intent.putExtra("price", price);
			intent.putExtra("limitAmount", limitAmount);
			intent.putExtra("orderDitail", orderDitail);
			intent.putExtra("orderDitailOption", orderDitailOption);
			intent.putExtra("position", position);
			intent.putExtra("serverAddress", serverAddress);
			intent.putExtra("noDispTotal",noDispTotal);
			intent.putExtra("useLang", useLang);
			intent.putExtra("useForeignlang", useForeignlang);
			intent.putExtra("useStaffMode", useStaffMode);
			intent.putExtra("btnNameTable", btnNameTable);
			intent.putExtra("btnNameBack", btnNameBack);
			intent.putExtra("btnNameCart", btnNameCart);
			intent.putExtra("btnNameOder", btnNameOder);
			intent.putExtra("strInTax", strInTax);
			intent.putExtra("strYen", strYen);
			intent.putExtra("strCate", strCate);
			intent.putExtra("standerdMenuPattern", standerdMenuPattern);
			startActivity(intent);
			finish();
		}
		/**
		 * Rebuilds both strings without the entry at position, keeping every comma terminator. For
		 * example, deleting "0" from "A\tX\t2\t300,B\tY\t1\t500," leaves "B\tY\t1\t500,". It then
		 * relaunches this screen, whose onCreate sends the remaining order at once. Deleting the
		 * last entry leaves "", so the new screen shows the empty-order dialog and returns to the
		 * menu.
		 */
		public void orderDelete(String position) {
			int intPosition = Integer.parseInt(position);
			
			String[] orderDitailAry = orderDitail.split(",");
			String[] orderDitailOptionAry = orderDitailOption.split(",");

			
			//			仕掛中オーダーを作り直す			
			orderDitail = "";
			orderDitailOption = "";
			for(int i = 0 ; i < orderDitailAry.length ; i++){
				if(i != intPosition){
					orderDitail = orderDitail + orderDitailAry[i] + ",";
					// Relies on orderDitailOption having at least as many entries as orderDitail;
					// a shorter list throws here.
					orderDitailOption = orderDitailOption + orderDitailOptionAry[i] + ",";
				}
			}
			Intent intent = new Intent(con,Denchu60OrderSend.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("storeName", storeName);
			intent.putExtra("tableNo", tableNo);
			intent.putExtra("serverAddress", serverAddress);
			intent.putExtra("noDispTotal",noDispTotal);
			intent.putExtra("orderDitail", orderDitail);
			intent.putExtra("orderDitailOption", orderDitailOption);
			intent.putExtra("useLang", useLang);
			intent.putExtra("useForeignlang", useForeignlang);
			intent.putExtra("useStaffMode", useStaffMode);
			intent.putExtra("btnNameTable", btnNameTable);
			intent.putExtra("btnNameBack", btnNameBack);
			intent.putExtra("btnNameCart", btnNameCart);
			intent.putExtra("btnNameOder", btnNameOder);
			intent.putExtra("strInTax", strInTax);
			intent.putExtra("strYen", strYen);
			intent.putExtra("strCate", strCate);
			intent.putExtra("standerdMenuPattern", standerdMenuPattern);
			startActivity(intent);
			finish();
		}
		/**
		 * Shows the total text that the page works out; the Runnable is needed because views may
		 * only be changed on the UI thread.
		 */
		public void setTotalMoney(final String totalMoney) {
			// ページからの呼出しは画面のスレッドで表示する
			runOnUiThread(new Runnable() {
				public void run() {
					totalText.setText(totalMoney);
				}
			});
		}
	}
}
