/*
 * Shows one menu item so the quantity and up to three options can be chosen, then adds that item
 * to a cart or rewrites it there. The cart is held as two delimited strings. onCreate reads the
 * cart and display texts from the intent extras. It then makes blocking HTTP calls to servlets on
 * serverAddress for labels, price, tax rates, quantity limits and option lists, and when editing
 * it restores the earlier choices. A spinner selection can swap the item between two tax rates and
 * reprice it. On submit the quantity and required options are checked, both cart strings are
 * rebuilt and handed to the next screen, and the activity finishes.
 */
package com.melrovan.melrovanTableOrder2015;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * The activity is the listener for its own buttons, for the amount field's focus and for all three
 * option spinners, so onClick and onItemSelected tell the source apart by identity or by view id.
 */
public class Denchu50AmoutInput extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {
	TextView titleText;
	TextView tableNameText;
	TextView inputMsgText;
	TextView AmountText;
	TextView amountWordText;
	TextView commentView;
	TextView itemNameText;
	Button submitButton;
	Button plusButton;
	Button minusButton;
	Button backButton;
	WebView itemWV;
	WebView bannerWebView;
	TextView priceView;
	TextView taxInPriceView;

	TextView categoryNameText;

	Spinner opt1ArrSpinner;
	EditText opt1ValueTxt;
	/**
	 * These fields are filled from the PC reply. An id of a single space marks the slot as unused,
	 * and its layouts are hidden. Slots 2 and 3 repeat the same set of fields.
	 */
	String option1Id = "";
	String option1Name = "";
	String option1type = "";// 1 select 2 input
	String option1Must = "";
	/**
	 * Comma list from the OPT_LT reply, holding one flag per spinner choice in the same order. A
	 * "1" or "0" there decides which tax rate the item takes when that choice is picked.
	 */
	String opt_lt1 = "";

	// --------------------------
	Spinner opt2ArrSpinner;
	EditText opt2ValueTxt;
	String option2Id = "";
	String option2Name = "";
	String option2type = "";// 1 select 2 input
	String option2Must = "";
	String opt_lt2 = "";

	// --------------------------
	Spinner opt3ArrSpinner;
	EditText opt3ValueTxt;
	String option3Id = "";
	String option3Name = "";
	String option3type = "";// 1 select 2 input
	String option3Must = "";
	String opt_lt3 = "";

	// --------------------------

	String storeId = "";
	String storeName = "";
	String tableNo = "";

	String menuPatternId = "";
	String ItemCategoryId = "";
	String ItemCategoryName = "";

	String DispId = "";

	String ItemId = "";
	String ItemName = "";
	String paraPrice = "";

	/**
	 * Quantity as text. It starts as the value from the extras and is read again from AmountText
	 * on each button press.
	 */
	String Amount = "";
	/**
	 * Tax-included unit price as a string, as the server sends it. chengelightTaxFlgAndTaxPrice
	 * rewrites it when the rate swaps, and submit stores whatever it holds at that moment.
	 */
	String price = "";
	int taxPar = 0;
	/**
	 * "1" means the reduced rate lightTaxPar applies, and any other value means taxPar. The value
	 * is written into each cart line.
	 */
	String lightTaxFlg ="0";
	int lightTaxPar = 0;

	String priceChangeFlg = "";
	String changePrice = "";
	String itemComment = "";
	int custCnt = 0;
	/**
	 * Per-guest limit from the extras. It is parsed as an int during setup, so it must be numeric,
	 * and "0" turns the per-guest check off at submit.
	 */
	String limitAmount = "";
	int orderedAmount = 0;
	/**
	 * Remaining counts for the three limits: per guest, per category (zanAmount2) and same day
	 * (zanAmount3). Each stays 0 unless its limit applies, so submit pairs it with its limit
	 * string to decide whether to test it.
	 */
	int zanAmount = 0;
	int zanAmount2 = 0;
	/**
	 * Starts as "0" so that the category check at submit is skipped unless a LIMITCNT reply
	 * replaces it.
	 */
	String limitAmount2 = "0";
	int zanAmount3 = 0;
	String limitAmount3 = "";

	/**
	 * Null for a new item. Otherwise it holds the decimal index of the line being edited, in both
	 * orderDitail and orderDitailOption.
	 */
	String position = "";
	/**
	 * Cart lines separated by ",". Each line holds tab-separated item id, name, quantity, unit
	 * price, limit and reduced-rate flag.
	 */
	String orderDitail = "";
	/**
	 * Runs in step with orderDitail: entry i holds three tab-separated option slots for cart line
	 * i. Each slot is " id|  name| value", or " | | " when the slot is unused.
	 */
	String orderDitailOption = "";
	String serverAddress = "";
	String prjName = "";

	String noDispTotal = "";

	String strInTax = "";
	String strYen = "";
	String strCate = "";

	String strLimitWord = "";
	String strZanWord = "";
	String strAmountOrverMsg = "";
	String strAmountOrverMsg2 = "";
	String strGuideComment = "";
	/**
	 * Only passed on to the item list. It defaults to "0" when the extra is absent.
	 */
	String scy = "0";

	String strItemSum = "";
	String strOrderDetail = "";
	String thanksMsg = "";

	String useLang = "";
	String useForeignlang = "";
	String useStaffMode = "";

	String btnNameTable = "";
	String btnNameBack = "";
	String btnNameCart = "";
	String btnNameOder = "";

	LinearLayout OPT1SELECTlL;
	LinearLayout OPT2SELECTlL;
	LinearLayout OPT3SELECTlL;

	LinearLayout OPT1INPUTlL;
	LinearLayout OPT2INPUTlL;
	LinearLayout OPT3INPUTlL;

	/**
	 * These three are only read when the option entry is built for store ids 130001 and 130002
	 * during an edit.
	 */
	String selectdHost = "";
	String selectDrinkArr = "";
	String forYouTable = "";

	/**
	 * Text of the current spinner choice, set by onItemSelected. It stays "" for a slot whose
	 * spinner never fires, and the blank first item counts as no choice once trimmed.
	 */
	String selectOption1 = "";
	String selectOption2 = "";
	String selectOption3 = "";

	String foreignLanges = "";
	String foreignLang0Name = "";
	String foreignLang1Name = "";
	String foreignLang2Name = "";
	String foreignLang3Name = "";
	String foreignLang4Name = "";

	String standerdMenuPattern = "";

	/**
	 * Setup order matters. Views are bound first, then prjName, tableNo and the extras are read.
	 * Next come the labels, the store-wide check, and price and options, followed by the images.
	 * Only then are old choices restored and listeners attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the navigation and status bars in immersive mode. Any exception from the call is
		// ignored, so setup carries on.
		Window win = getWindow();
		View view = win.getDecorView();
		int uiOption = 0;
		uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE;
		try {
			view.setSystemUiVisibility(uiOption);
		} catch (Exception e) {
			;
		}
		// strictMode
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		// Every HTTP call in this activity runs synchronously on the UI thread, from onCreate and
		// onClick. The permit-all thread policy keeps StrictMode from rejecting that network
		// access.
		StrictMode.setThreadPolicy(policy);

		// The soft keyboard starts hidden, and onFocusChange hides it again whenever the amount
		// field gains focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.amountinput);
		submitButton = (Button) findViewById(R.id.submit);
		titleText = (TextView) findViewById(R.id.dispTitleTxt);
		amountWordText = (TextView) findViewById(R.id.amountWord);
		tableNameText = (TextView) findViewById(R.id.tableName);
		itemNameText = (TextView) findViewById(R.id.itemName);
		AmountText = (TextView) findViewById(R.id.amount);
		backButton = (Button) findViewById(R.id.back);
		plusButton = (Button) findViewById(R.id.plus);
		minusButton = (Button) findViewById(R.id.minus);

		opt1ArrSpinner = (Spinner) findViewById(R.id.SpinnerOpt1Arr);
		opt1ValueTxt = (EditText) findViewById(R.id.TxtOpt1Value);

		opt2ArrSpinner = (Spinner) findViewById(R.id.SpinnerOpt2Arr);
		opt2ValueTxt = (EditText) findViewById(R.id.TxtOpt2Value);

		opt3ArrSpinner = (Spinner) findViewById(R.id.SpinnerOpt3Arr);
		opt3ValueTxt = (EditText) findViewById(R.id.TxtOpt3Value);

		OPT1SELECTlL = (LinearLayout) findViewById(R.id.lLOPT1SELECT);
		OPT1INPUTlL = (LinearLayout) findViewById(R.id.lLOPT1INPUT);

		OPT2SELECTlL = (LinearLayout) findViewById(R.id.lLOPT2SELECT);
		OPT2INPUTlL = (LinearLayout) findViewById(R.id.lLOPT2INPUT);

		OPT3SELECTlL = (LinearLayout) findViewById(R.id.lLOPT3SELECT);
		OPT3INPUTlL = (LinearLayout) findViewById(R.id.lLOPT3INPUT);

		priceView = (TextView) findViewById(R.id.price);
		taxInPriceView = (TextView) findViewById(R.id.taxInPrice);

		itemWV = (WebView) findViewById(R.id.WVItem);
		itemWV.setBackgroundColor(Color.BLACK);
		// JavaScript is enabled only for the item image view; the banner view keeps its default
		// settings.
		itemWV.getSettings().setJavaScriptEnabled(true);
		bannerWebView = (WebView) findViewById(R.id.WVBanner);
		bannerWebView.setBackgroundColor(Color.BLACK);
		commentView = (TextView) findViewById(R.id.comment);
		inputMsgText = (TextView) findViewById(R.id.inputMsg);
		
		prjName = "";
		// prjName is the path segment in the image URLs and is passed to every HTTP helper call.
		// If the file can't be read, it falls back to a fixed name.
		try {
			prjName = Denchu00Util.file2str(this, "prjName.txt");
		} catch (Exception e) {
			prjName = "tentekomai";
		}
		// ---------------------------------------------------------
		Bundle extras = getIntent().getExtras();
		storeId = extras.getString("storeId");
		storeName = extras.getString("storeName");
		useLang = extras.getString("useLang");
		useForeignlang = extras.getString("useForeignlang");
		useStaffMode = extras.getString("useStaffMode");

		tableNo = "";
		try {
			// tableNo comes from a local file rather than the extras. If reading fails it stays
			// "", and the requests then carry an empty table number.
			tableNo = Denchu00Util.file2str(this, "tableNo.txt");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		DispId = extras.getString("DispId");

		if (DispId == null) {
			DispId = "";
		}

		menuPatternId = extras.getString("menuPatternId");
		ItemCategoryId = extras.getString("ItemCategoryId");
		if (ItemCategoryId == null) {
			ItemCategoryId = "";
		}
		ItemCategoryName = extras.getString("ItemCategoryName");

		ItemId = extras.getString("ItemId");
		// ItemId is required, because a missing extra makes replace throw. Spaces are removed
		// because the id is matched against cart lines and placed into URLs.
		ItemId = ItemId.replace(" ", "");
		ItemName = extras.getString("ItemName");
		Amount = extras.getString("Amount");
		paraPrice = extras.getString("price");
		// limitAmount and limitAmount3 are parsed as ints later, so the caller must pass numeric
		// strings.
		limitAmount = extras.getString("limitAmount");

		limitAmount3 = extras.getString("limitAmount3");
		orderDitail = extras.getString("orderDitail");
		if (orderDitail == null) {
			orderDitail = "";
		}
		orderDitailOption = extras.getString("orderDitailOption");
		if (orderDitailOption == null) {
			orderDitailOption = "";
		}
		// A missing position extra leaves null here, and null marks a new item everywhere in this
		// class.
		position = extras.getString("position");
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
		strGuideComment = extras.getString("strGuideComment");
		thanksMsg = extras.getString("thanksMsg");
		scy = extras.getString("scy");
		if (scy == null) {
			scy = "0";
		}
		// foreignlang-------------------------------
		foreignLanges = extras.getString("foreignLanges");
		foreignLang0Name = extras.getString("foreignLang0Name");
		foreignLang1Name = extras.getString("foreignLang1Name");
		foreignLang2Name = extras.getString("foreignLang2Name");
		foreignLang3Name = extras.getString("foreignLang3Name");
		foreignLang4Name = extras.getString("foreignLang4Name");
		// foreignLang-----------------------------------
		strItemSum = extras.getString("strItemSum");
		strOrderDetail = extras.getString("strOrderDetail");

		standerdMenuPattern = extras.getString("standerdMenuPattern");

		if (standerdMenuPattern == null) {
			standerdMenuPattern = "0";
		}

		// 言語設定、注文表示設定の書き換え
		setUseLangToDisp(useLang);

		// When the HT reply is exactly "OK" the quantity can't be raised. For a new item it can't
		// be lowered either, so it stays at 1.
		boolean cargeType = checkHostType();
		if (cargeType) {
			// 店舗一括注文の際入力不可とする
			AmountText.setEnabled(false);
			plusButton.setEnabled(false);

			// 新規注文の場合は-も非活性
			if (position == null) {
				minusButton.setEnabled(false);
			}

		}

		// Must run after setUseLangToDisp, because it builds the limit messages from the texts
		// that call fills. It must also run before pastInputOption, which needs the option types
		// and spinner adapters it creates.
		getPriceAndChangeTypeAndOptionSetting();

		// ---------------------------------
		String itemURL = "http://" + serverAddress + "/" + prjName + "/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId
				+ "&imageType=BANER";
		// The banner and the item picture come from the same image servlet, chosen by imageType;
		// the item picture also takes the item id.
		bannerWebView.loadUrl(itemURL);

		itemURL = "http://" + serverAddress + "/" + prjName + "/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId
				+ "&imageType=ITEM_IMAGE&itemNo=" + ItemId;
		itemWV.loadUrl(itemURL);

		if (position == null) {
			//新規注文の場合
			AmountText.setText("1");

		} else {
			//変更の場合
			int intPosition = Integer.parseInt(position);
			// When editing, the earlier quantity from the extras is shown instead of 1.
			AmountText.setText(Amount);
			
			// pastInputOption indexes orderDitailOption by this position, so position must be a
			// valid index into it.
			pastInputOption(intPosition);
			
		}
		// ---------------------------------
		tableNameText.setText(btnNameTable + " : " + tableNo);
		itemNameText.setText(ItemName);

		setSubmitButtonListenner();
		setBackButtonListenner();
		setPlusButtonListenner();
		setMinusButtonListenner();
		setAmountTextListenner();

	}

	//DB情報にあわせた言語変換
	private void setUseLangToDisp(String useLang) {

		// Posts languageNo and dispId=ORDER, and expects records split by "|", each with comma
		// fields where field 2 picks the target and field 3 is the text. Codes 1 and 2 set the
		// title and quantity label, and 4 to 7 fill the limit and over-limit texts. Codes 3 and 24
		// set the submit label: 3 only when DispId is empty, 24 only for 70OrderList. Other codes
		// are skipped.
		String URL = "http://" + serverAddress + "/tentekomai/POS_M44_F_Servlet";
		String parameters = "";

		parameters += "languageNo=" + useLang;
		parameters += "&dispId=" + "ORDER";

		try {
			String str = Denchu00Util.http2strPost(URL, parameters,prjName);
			// An empty reply leaves the labels from the layout in place, and the message texts
			// stay "".
			if (str.equals("")) {

			} else {

				String[] strAry = str.split("\\|");
				for (int i = 0; i < strAry.length; i++) {
					String[] dispcommentArry = strAry[i].split(",");

					if (dispcommentArry[2].equals("1")) {
						titleText.setText(dispcommentArry[3]);
					} else if (dispcommentArry[2].equals("2")) {
						amountWordText.setText(dispcommentArry[3]);
					} else if (dispcommentArry[2].equals("3")) {
						// 注文リストからの場合は上書きしない
						if (DispId.equals("")) {
							submitButton.setText(dispcommentArry[3]);
						}
					} else if (dispcommentArry[2].equals("4")) {
						strLimitWord = dispcommentArry[3];
					} else if (dispcommentArry[2].equals("5")) {
						strZanWord = dispcommentArry[3];
					} else if (dispcommentArry[2].equals("6")) {
						strAmountOrverMsg = dispcommentArry[3];
					} else if (dispcommentArry[2].equals("7")) {
						strAmountOrverMsg2 = dispcommentArry[3];
					} else if (dispcommentArry[2].equals("24")) {
						// 注文リストからの場合のボタン名
						if (DispId.equals("70OrderList")) {
							submitButton.setText(dispcommentArry[3]);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, network or parsing, ends in this one dialog, and the texts not yet
			// filled keep their "" defaults.
			Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 １");
		}

	}

	//再入力の場合の過去の入力パターンの復元
	private void pastInputOption(int intPosition) {

		// Entry intPosition is split by tab into its three slots, and each slot by "|" into id,
		// name and value. A slot whose id part is a single space is the " | | " placeholder and is
		// skipped. For example, " 7|  Size| Large" gives the value "Large". Spaces are removed
		// from the value before comparing, so a spinner item only matches if its text equals that
		// space-free value.
		String[] orderDitailOptionArry = orderDitailOption.split(",");
		String[] orderDitailColOptionArry = orderDitailOptionArry[intPosition]
				.split("\t");

		String[] orderDitailColOption1Arry = orderDitailColOptionArry[0]
				.split("\\|");

		if (!orderDitailColOption1Arry[0].equals(" ")) {
			//" | | "の場合は入力設定がないので処理不要
			String option1Value = orderDitailColOption1Arry[2];
			option1Value = option1Value.replace(" ", "");


			// A select slot picks the first spinner item with equal text, and the spinner keeps
			// its blank first item if none matches. An input slot gets the value written into its
			// text field.
			if (option1type.equals("1")) {
				int opt1Count = opt1ArrSpinner.getCount();
				for (int i = 0; i < opt1Count; i++) {
					String strOption1ValueWork = opt1ArrSpinner.getItemAtPosition(
							i).toString();
					if (strOption1ValueWork.equals(option1Value)) {
						opt1ArrSpinner.setSelection(i);
						break;
					}
				}
				
			}else if (option1type.equals("2")) {
				opt1ValueTxt.setText(option1Value);
			}
			
		}

		// Slots 2 and 3 go through the same steps as slot 1, using their own type, spinner and
		// text field.
		String[] orderDitailColOption2Arry = orderDitailColOptionArry[1]
				.split("\\|");

		if (!orderDitailColOption2Arry[0].equals(" ")) {

			String option2Value = orderDitailColOption2Arry[2];
			option2Value = option2Value.replace(" ", "");

			if (option2type.equals("1")) {
				int opt2Count = opt2ArrSpinner.getCount();
				for (int i = 0; i < opt2Count; i++) {
					String strOption2ValueWork = opt2ArrSpinner.getItemAtPosition(
							i).toString();
					if (strOption2ValueWork.equals(option2Value)) {
						opt2ArrSpinner.setSelection(i);
						break;
					}
				}
				
			}else if (option2type.equals("2")) {
				opt2ValueTxt.setText(option2Value);
			}

		}

		String[] orderDitailColOption3Arry = orderDitailColOptionArry[2]
				.split("\\|");

		if (!orderDitailColOption3Arry[0].equals(" ")) {
			String option3Value = orderDitailColOption3Arry[2];
			option3Value = option3Value.replace(" ", "");
			if (option3type.equals("1")) {
				int opt3Count = opt3ArrSpinner.getCount();
				
				for (int i = 0; i < opt3Count; i++) {
					String strOption3ValueWork = opt3ArrSpinner.getItemAtPosition(
							i).toString();
					if (strOption3ValueWork.equals(option3Value)) {
						opt3ArrSpinner.setSelection(i);
						break;
					}
				}
				
			}else if (option3type.equals("2")) {
				opt3ValueTxt.setText(option3Value);
			}
		}
	}

	// ②店舗一括の場合
	private boolean checkHostType() {
		// Sends a GET with dataGetState=HT for this store, item and language. Only the exact reply
		// "OK" gives true. A failed call shows a dialog and leaves strResult as "", which gives
		// false.
		String strResult = "";
		String URL = "http://" + serverAddress + "/tentekomai/SPODR_F_Servlet";
		String parameters = "";

		parameters += "?dataGetState=HT";
		parameters += "&storeId=" + storeId;
		parameters += "&itemId=" + ItemId;
		parameters += "&useLang=" + useLang;

		URL += parameters;

		try {
			strResult = Denchu00Util.http2strGet(URL, prjName);
		} catch (Exception e) {
			Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 ２");
		}

		return strResult.equals("OK");

	}

	/**
	 * The grouping pattern formats 1234567 as "1,234,567" and 980 as "980".
	 */
	private void getPriceAndChangeTypeAndOptionSetting() {
		// ---------------------------------

		DecimalFormat df = new DecimalFormat("###,###");

		// The PC request is the only source of price, tax rates, limits data and option settings
		// for this item.
		String strResult = "";
		String URL = "http://" + serverAddress + "/tentekomai/SPODR_F_Servlet";
		String parameters = "";

		parameters += "?dataGetState=PC";
		parameters += "&storeId=" + storeId;
		parameters += "&tableNo=" + tableNo;
		parameters += "&itemId=" + ItemId;
		parameters += "&useLang=" + useLang;

		URL += parameters;

		try {
			strResult = Denchu00Util.http2strGet(URL, prjName);
		} catch (Exception e) {
			// 価格が取得できない場合はカートに入れられない
			Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 ３");
			// On failure the submit button is hidden and setup stops here. The option layouts keep
			// their layout-file state, and every remaining count stays at its default.
			submitButton.setVisibility(View.INVISIBLE);
			return;
		}

		//設定上の価格取得
		String[] strResultArry = strResult.split(",");
		// The PC reply is one comma list. Field 0 is price and 1 the price-change flag. Fields 2
		// to 4, 5 to 7 and 8 to 10 give id, name and type of options 1 to 3, and 11 is the
		// comment. Fields 12 to 14 are their required flags, 15 the guest count, 16 the amount
		// ordered and 17 the standard tax percent. Field 22 is the reduced-rate flag and 23 the
		// reduced percent, so the reply needs at least 24 fields.
		price = strResultArry[0];
		priceChangeFlg = strResultArry[1];
		itemComment = strResultArry[11];
		priceView.setVisibility(View.VISIBLE);
		int intPrice = Integer.parseInt(price);
		String strPrice = df.format(intPrice);

		taxPar =  Integer.parseInt(strResultArry[17]);
		lightTaxFlg = strResultArry[22];
		lightTaxPar =  Integer.parseInt(strResultArry[23]);

		int taxValue = 0;
		// The tax share is taken out of the tax-included price as price * rate / (rate + 100)
		// using ints, so the quotient is truncated before Math.ceil sees it. Example: 1080 at 8
		// gives 8640 / 108 = 80, so the net price shown is 1,000. The tax-included line is
		// strInTax, then (1,080), then strYen. The reduced rate is used only when its flag is "1"
		// and its percent is nonzero.
		if (lightTaxFlg.equals("1") && lightTaxPar != 0) {
			taxValue = (int) Math.ceil(lightTaxPar * intPrice
					/ (lightTaxPar + 100));
		} else {
			taxValue = (int) Math.ceil(taxPar * intPrice / (taxPar + 100));
		}
		int noTaxPrice = intPrice - taxValue;

		String strNoTaxPrice = df.format(noTaxPrice);

		strNoTaxPrice = strNoTaxPrice + strYen;
		priceView.setText(strNoTaxPrice);

		strPrice = strInTax + "(" + strPrice + ")" + strYen;

		taxInPriceView.setText(strPrice);

		//個数制限の取得
		custCnt = Integer.parseInt(strResultArry[15]);
		commentView.setText(itemComment);
		int intlimitAmount = Integer.parseInt(limitAmount);
		if (intlimitAmount > 0) {
			// 客数が0の場合は1とする
			if (custCnt == 0) {
				custCnt = 1;
			}
			orderedAmount = Integer.parseInt(strResultArry[16]);//注文済み数量(この商品の)
			int cartOrderedAmount = getCartOrderedAmount(ItemId);//カートに入っている同じ商品の個数
			// Remaining = guests × per-guest limit − already ordered − same item elsewhere in the
			// cart. Example: 3 guests, limit 2, 1 ordered and 2 in the cart gives 6 − 1 − 2 = 3.
			// At 0 or below, the over-limit text replaces the message and submit is hidden.
			zanAmount = custCnt * intlimitAmount - orderedAmount
					- cartOrderedAmount;

			if (zanAmount > 0) {
				// The $LAT$ and $ZAN$ placeholders are filled in copies, so each block below
				// fills them in with its own counts.
				String limitWord = strLimitWord.replace("$LAT$", limitAmount);
				String zanWord = strZanWord.replace("$ZAN$",
						Integer.toString(zanAmount));
				inputMsgText.setText(limitWord + "(" + zanWord + ")");

			} else {
				inputMsgText.setText(strAmountOrverMsg + " " + strAmountOrverMsg2);
				submitButton.setVisibility(View.INVISIBLE);

			}

		}

		// カテゴリーでの個数制限
		if (menuPatternId.equals("0")) {
			// menuPatternIdが0の場合はカテゴリー個数制限を見ない

		} else if (menuPatternId.equals("")) {
			// menuPatternId未指定の場合もカテゴリー個数制限を見ない

		} else {
			// LIMITCNT sends the guest count as adjusted above. Its reply is "|"-separated:
			// category limit, count already ordered in the category, comma list of the item ids it
			// covers, and the figure used for $LAT$.
			strResult = "";
			URL = "http://" + serverAddress + "/tentekomai/SPODR_F_Servlet";
			parameters = "";
			parameters += "?dataGetState=LIMITCNT";
			parameters += "&storeId=" + storeId;
			parameters += "&tableNo=" + tableNo;
			parameters += "&menuPatternId=" + menuPatternId;
			parameters += "&itemCategoryId=" + ItemCategoryId;
			parameters += "&itemId=" + ItemId;
			parameters += "&custCnt=" + custCnt;

			URL += parameters;

			try {
				strResult = Denchu00Util.http2strGet(URL, prjName);
			} catch (Exception e) {
				Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 ４" + e.getMessage());
			}

			// Reset before parsing so that an empty or failed reply leaves the category check off
			// at submit.
			limitAmount2 = "0";

			if (strResult.equals("")) {

			} else {

				String[] menuLimitCntArry = strResult.split("\\|");
				limitAmount2 = menuLimitCntArry[0];
				int nowOrderedCnt = Integer.parseInt(menuLimitCntArry[1]);
				String limitItems = menuLimitCntArry[2];//カテゴリー内該当商品
				String limitCntOne = menuLimitCntArry[3];
				int AmountInCart = getMenupatternLimitAmountInCart(limitItems);
				// Example: a category limit of 5, with 2 ordered and 1 of its items in the cart,
				// leaves 2.
				zanAmount2 = Integer.parseInt(limitAmount2)
						- nowOrderedCnt - AmountInCart;

				// zanAmount is still 0 when there is no per-guest limit, which is why the
				// intlimitAmount == 0 case is tested on its own instead of through the comparison.
				if ((zanAmount2 < zanAmount && intlimitAmount > 0)
						|| intlimitAmount == 0) {
					// 商品単品の制限がない場合、またはカテゴリー制限の残りの方が少ない場合に表示を更新
					if (zanAmount2 > 0) {
						String limitWord = strLimitWord.replace("$LAT$",
								limitCntOne);//商品個別制限のほう
						String zanWord = strZanWord.replace("$ZAN$",
								Integer.toString(zanAmount2));
						inputMsgText.setText(limitWord + "(" + zanWord
								+ ")");
					} else {
						inputMsgText.setText(strAmountOrverMsg + " "
								+ strAmountOrverMsg2);
						submitButton.setVisibility(View.INVISIBLE);

					}

				}

			}

		}

		// 単品の本日限定個数制限
		int intlimitAmount3  = Integer.parseInt(limitAmount3);

		// The same-day limit is checked last, so when it applies its message overwrites any from
		// the two checks above. Remaining = limitAmount3 − already ordered − same item in the
		// cart, and its limit text is a fixed phrase rather than strLimitWord.
		if (intlimitAmount3 > 0) {

			orderedAmount = Integer.parseInt(strResultArry[16]);//注文済み数量(この商品の)
			int cartOrderedAmount = getCartOrderedAmount(ItemId);//カートに入っている同じ商品の個数

			zanAmount3 = intlimitAmount3 - orderedAmount
					- cartOrderedAmount;

			if (zanAmount3 > 0) {
				String limitWord = "本日限定$LAT$個まで";
				limitWord = limitWord.replace("$LAT$", limitAmount3);
				String zanWord = strZanWord.replace("$ZAN$",
						Integer.toString(zanAmount3));

				inputMsgText.setText(limitWord + "(" + zanWord + ")");

			} else {
				inputMsgText.setText(strAmountOrverMsg + " "
						+ strAmountOrverMsg2);
				submitButton.setVisibility(View.INVISIBLE);

			}

		}

		// option check-----------------------------------------------
		// opt1------------------------------------
		option1Id = strResultArry[2];
		option1Name = strResultArry[3];
		option1type = strResultArry[4];// 1 select , 2 input
		option1Must = strResultArry[12];// 1 必須, 1以外 開始時選択なし
		if (option1Id.equals(" ")) {
			OPT1SELECTlL.setVisibility(View.GONE);
			OPT1INPUTlL.setVisibility(View.GONE);

		} else {

			if (option1type.equals("1")) {
				OPT1SELECTlL.setVisibility(View.VISIBLE);
				OPT1INPUTlL.setVisibility(View.GONE);

				// txt set
				TextView spinnerOpt1Txt = (TextView) findViewById(R.id.TxtSpinnerOpt1);
				spinnerOpt1Txt.setText(option1Name);

				String optsdata = optionDeteil(option1Id);// opt id

				// The OPT_LT reply must be "choices|flags": a comma list of choice texts, then a
				// comma list of reduced-rate flags in the same order, which is kept in opt_lt1.
				String[] optsdataArry = optsdata.split("\\|");
				opt_lt1 = optsdataArry[1];
				String opts = optsdataArry[0];

				String[] optsArry = opts.split(",");

				ArrayAdapter<String> optsAdapter = new ArrayAdapter<String>(this,
						R.layout.dencyu_simple_spinner);

				// The blank first item means no choice. Because of it, onItemSelected subtracts 1
				// from the position before indexing opt_lt1.
				optsAdapter.add("  ");

				for (int i = 0; i < optsArry.length; i++) {
					// กำหนด Data สำหรับ Spinner
					optsAdapter.add(optsArry[i]);
				}
				opt1ArrSpinner.setAdapter(optsAdapter);

				// Only spinners of select-type slots get the selection listener, so only they ever
				// set selectOption1 to selectOption3.
				setOpt1ArrSpinner();

			} else if (option1type.equals("2")) {
				OPT1INPUTlL.setVisibility(View.VISIBLE);
				OPT1SELECTlL.setVisibility(View.GONE);

				// txt set
				TextView inputOpt1Txt = (TextView) findViewById(R.id.TxtInputOpt1);
				inputOpt1Txt.setText(option1Name);

			}

		}
		// opt2------------------------------------
		option2Id = strResultArry[5];
		option2Name = strResultArry[6];
		option2type = strResultArry[7];// 1 select , 2 input
		option2Must = strResultArry[13];// 1 必須, 1以外 開始時選択なし
		if (option2Id.equals(" ")) {
			OPT2SELECTlL.setVisibility(View.GONE);
			OPT2INPUTlL.setVisibility(View.GONE);

		} else {

			if (option2type.equals("1")) {
				OPT2SELECTlL.setVisibility(View.VISIBLE);
				OPT2INPUTlL.setVisibility(View.GONE);

				// txt set
				TextView spinnerOpt2Txt = (TextView) findViewById(R.id.TxtSpinnerOpt2);
				spinnerOpt2Txt.setText(option2Name);

				String optsdata = optionDeteil(option2Id);// opt id

				String[] optsdataArry = optsdata.split("\\|");
				opt_lt2 = optsdataArry[1];
				String opts = optsdataArry[0];

				String[] optsArry = opts.split(",");

				ArrayAdapter<String> optsAdapter = new ArrayAdapter<String>(this,
						R.layout.dencyu_simple_spinner);

				optsAdapter.add("  ");

				for (int i = 0; i < optsArry.length; i++) {
					// กำหนด Data สำหรับ Spinner
					optsAdapter.add(optsArry[i]);
				}
				opt2ArrSpinner.setAdapter(optsAdapter);

				setOpt2ArrSpinner();

			} else if (option2type.equals("2")) {
				OPT2INPUTlL.setVisibility(View.VISIBLE);
				OPT2SELECTlL.setVisibility(View.GONE);

				// txt set
				TextView inputOpt2Txt = (TextView) findViewById(R.id.TxtInputOpt2);
				inputOpt2Txt.setText(option2Name);

			}

		}

		// opt3------------------------------------
		option3Id = strResultArry[8];
		option3Name = strResultArry[9];
		option3type = strResultArry[10];// 1 select , 2 input
		option3Must = strResultArry[14];// 1 必須, 1以外 開始時選択なし
		if (option3Id.equals(" ")) {
			OPT3SELECTlL.setVisibility(View.GONE);
			OPT3INPUTlL.setVisibility(View.GONE);

		} else {

			if (option3type.equals("1")) {
				OPT3SELECTlL.setVisibility(View.VISIBLE);
				OPT3INPUTlL.setVisibility(View.GONE);

				// txt set
				TextView spinnerOpt3Txt = (TextView) findViewById(R.id.TxtSpinnerOpt3);
				spinnerOpt3Txt.setText(option3Name);

				String optsdata = optionDeteil(option3Id);// opt id

				String[] optsdataArry = optsdata.split("\\|");
				opt_lt3 = optsdataArry[1];
				String opts = optsdataArry[0];

				String[] optsArry = opts.split(",");

				ArrayAdapter<String> optsAdapter = new ArrayAdapter<String>(this,
						R.layout.dencyu_simple_spinner);

				optsAdapter.add("  ");

				for (int i = 0; i < optsArry.length; i++) {
					// กำหนด Data สำหรับ Spinner
					optsAdapter.add(optsArry[i]);
				}
				opt3ArrSpinner.setAdapter(optsAdapter);
				setOpt3ArrSpinner();

			} else if (option3type.equals("2")) {
				OPT3INPUTlL.setVisibility(View.VISIBLE);
				OPT3SELECTlL.setVisibility(View.GONE);

				// txt set
				TextView inputOpt3Txt = (TextView) findViewById(R.id.TxtInputOpt3);
				inputOpt3Txt.setText(option3Name);

			}

		}

	}

	/**
	 * Sums the quantities of cart lines whose item id appears in the comma list limitItems. It
	 * skips the line being edited so that its old quantity isn't counted against the new one; for
	 * a new item, -1 matches no index.
	 */
	private int getMenupatternLimitAmountInCart(String limitItems) {
		int cartOrderedAmount = 0;

		String[] limitItemsArry = limitItems.split(",");

		int intPosition = 0;
		if (position == null) {
			intPosition = -1;
		} else {
			intPosition = Integer.parseInt(position);
		}

		if (orderDitail.equals("")) {

		} else {
			String[] CartOrderedsAry = orderDitail.split(",");
			// Example: lines A×2 and B×3, limitItems "A,B", editing index 1: only A counts, giving
			// 2. The "," after the last line adds no empty element, because String.split drops
			// trailing empty strings.
			for (int i = 0; i < CartOrderedsAry.length; i++) {
				String[] CartOrderedAry = CartOrderedsAry[i].split("\t");

				if (intPosition != i) {
					if (Arrays.asList(limitItemsArry).contains(
							CartOrderedAry[0])) {

						cartOrderedAmount += Integer
								.parseInt(CartOrderedAry[2]);
					}
				}
			}
		}

		return cartOrderedAmount;
	}

	/**
	 * Walks the cart the same way but matches a single item id.
	 */
	private int getCartOrderedAmount(String ItemId) {
		int cartOrderedAmount = 0;
		int intPosition = 0;
		if (position == null) {
			intPosition = -1;
		} else {
			intPosition = Integer.parseInt(position);
		}

		if (orderDitail.equals("")) {

		} else {
			// Example: cart A×2, B×1, A×3 and item A gives 5 for a new order, or 2 when editing
			// index 2.
			String[] CartOrderedsAry = orderDitail.split(",");
			for (int i = 0; i < CartOrderedsAry.length; i++) {
				String[] CartOrderedAry = CartOrderedsAry[i].split("\t");

				if (CartOrderedAry[0].equals(ItemId)) {
					if (intPosition != i) {
						cartOrderedAmount += Integer
								.parseInt(CartOrderedAry[2]);
					}

				}
			}
		}

		return cartOrderedAmount;
	}

	/**
	 * GET with dataGetState=SH for this store and language. It returns the raw reply, or "" after
	 * a failure dialog.
	 */
	private String searchHosts() {
		String strResult = "";
		String URL = "http://" + serverAddress + "/tentekomai/SPODR_F_Servlet";
		String parameters = "";

		parameters += "?dataGetState=SH";
		parameters += "&storeId=" + storeId;
		parameters += "&useLang=" + useLang;

		URL += parameters;

		try {
			strResult = Denchu00Util.http2strGet(URL, prjName);
		} catch (Exception e) {
			Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 ５");
		}

		return strResult;

	}

	/**
	 * GET with dataGetState=OPT_LT for one option id. It returns the raw "choices|flags" reply, or
	 * "" after a failure dialog.
	 */
	private String optionDeteil(String optId) {
		String strResult = "";
		String URL = "http://" + serverAddress + "/tentekomai/SPODR_F_Servlet";
		String parameters = "";

		parameters += "?dataGetState=OPT_LT";
		parameters += "&storeId=" + storeId;
		parameters += "&optId=" + optId;
		parameters += "&useLang=" + useLang;

		URL += parameters;

		try {
			strResult = Denchu00Util.http2strGet(URL, prjName);
		} catch (Exception e) {
			Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。 ６");
		}

		return strResult;

	}

	/**
	 * Each of these setters registers this activity as the listener, and onClick and
	 * onItemSelected then branch on which view called.
	 */
	private void setAmountTextListenner() {

		AmountText.setOnFocusChangeListener(this);
	}

	private void setPlusButtonListenner() {
		plusButton.setOnClickListener(this);
	}

	private void setMinusButtonListenner() {
		minusButton.setOnClickListener(this);
	}

	private void setBackButtonListenner() {
		backButton.setOnClickListener(this);
	}

	private void setSubmitButtonListenner() {
		submitButton.setOnClickListener(this);
	}

	private void setOpt1ArrSpinner() {
		opt1ArrSpinner.setOnItemSelectedListener(this);
	}

	private void setOpt2ArrSpinner() {
		opt2ArrSpinner.setOnItemSelectedListener(this);
	}

	private void setOpt3ArrSpinner() {
		opt3ArrSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Only the amount field is watched; when it gains focus the soft keyboard is hidden again,
		// so the plus and minus buttons change the quantity.
		if (v == AmountText) {
			if (hasFocus) {
				// softキーボードを隠す
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Submit runs its checks in order and stops at the first one that fails: required unit
		// price, empty quantity, zero on a new item, the three limits, then the required options.
		// Only when all pass is the cart rebuilt and the screen left.
		if (v == submitButton) {

			// price already reflects any tax-rate swap made by a spinner, so that swapped price is
			// what goes into the cart.
			changePrice = price;
			Amount = AmountText.getText().toString();
			if (changePrice.equals("") && priceChangeFlg.equals("1")) {

				// 単価が未入力です
				Denchu00Util.showDialog(this, "NG", "単価が未入力です。");
				// 数量の0のチェック 上書き変更 するとき
			} else if (Amount.equals("")) {

				// 数量が未入力です
				Denchu00Util.showDialog(this, "NG", "数量が未入力です。");

			} else if (Amount.equals("0") && position == null) {

				// 数量が未入力です
				Denchu00Util.showDialog(this, "NG", "数量が未入力です。");
				// The field is cleared for a new item. On an edit "0" passes this test and later
				// removes the line.
				AmountText.setText("");
			} else if ((zanAmount < Integer.parseInt(Amount))
					&& !limitAmount.equals("0")) {

				// Over a limit, the quantity is reset to 1 with no message and nothing is added.
				// For example, with 3 remaining and 5 entered nothing is added. The limit-string
				// guard matters because each remaining count stays 0 while its limit is off. The
				// category and same-day tests below work the same way.
				AmountText.setText("1");
			}
			else if ((zanAmount2 < Integer.parseInt(Amount))
					&& !limitAmount2.equals("0")) {
				AmountText.setText("1");
			}

			else if ((zanAmount3 < Integer.parseInt(Amount))
					&& !limitAmount3.equals("0")) {
				AmountText.setText("1");
			}

			else {
				if (orderDitail == null) {
					orderDitail = "";
					orderDitailOption = "";
				}

				// option必須のチェック。通らない場合はメッセージを出して戻る
				if (option1Must.equals("1")) {
					if (option1type.equals("1")) {
						if (selectOption1.trim().equals("")) {
							Denchu00Util.showDialog(this, "NG", option1Name + "を選択してください。");
							return;
						}
					}else if (option1type.equals("2")) {
						if (opt1ValueTxt.getText().toString().trim().equals("")) {
							Denchu00Util.showDialog(this, "NG", option1Name + "に値を入力してください");
							return;
						}
					}
				}

				if (option2Must.equals("1")) {
					if (option2type.equals("1")) {
						if (selectOption2.trim().equals("")) {
							Denchu00Util.showDialog(this, "NG", option2Name + "を選択してください。");
							return;
						}
					}else if (option2type.equals("2")) {
						if (opt2ValueTxt.getText().toString().trim().equals("")) {
							Denchu00Util.showDialog(this, "NG", option2Name + "に値を入力してください");
							return;
						}
					}
				}

				if (option3Must.equals("1")) {
					if (option3type.equals("1")) {
						if (selectOption3.trim().equals("")) {
							Denchu00Util.showDialog(this, "NG", option3Name + "を選択してください。");
							return;
						}
					}else if (option3type.equals("2")) {
						if (opt3ValueTxt.getText().toString().trim().equals("")) {
							Denchu00Util.showDialog(this, "NG", option3Name + "に値を入力してください");
							return;
						}
					}
				}

				// カート内配列に登録
				if (position == null) {
					// 商品コード:商品名:数量:単価:制限個数:軽減税率フラグ

					orderDitail += ItemId + "\t" + ItemName + "\t" + Amount
							+ "\t" + changePrice + "\t" + limitAmount + "\t"
							+ lightTaxFlg + ",";


					// Every new entry gets exactly three option slots, separated by tabs. Unused
					// slots are " | | ", which keeps the indexes of orderDitailOption in step with
					// orderDitail. Typed values have ",", tab and "|" turned into spaces, so they
					// can't split an entry.
					if (!option1Id.equals(" ")) {

						if (option1type.equals("1")) {

							orderDitailOption += " " + option1Id + "| " + " "
									+ option1Name + "| " + selectOption1
									+ "\t";

						}else if (option1type.equals("2")) {
							// Example: typing "a,b|c" stores "a b c".
							orderDitailOption += " " + option1Id + "| " + " "
									+ option1Name + "| "
									+ opt1ValueTxt.getText().toString().replaceAll("[,\t|]", " ")
									+ "\t";

						}
					} else {
						orderDitailOption += " | | \t";
					}

					if (!option2Id.equals(" ")) {

						if (option2type.equals("1")) {

							orderDitailOption += " " + option2Id + "| " + " "
									+ option2Name + "| " + selectOption2
									+ "\t";

						}else if (option2type.equals("2")) {
							orderDitailOption += " " + option2Id + "| " + " "
									+ option2Name + "| "
									+ opt2ValueTxt.getText().toString().replaceAll("[,\t|]", " ")
									+ "\t";

						}
					} else {
						orderDitailOption += " | | \t";
					}

					if (!option3Id.equals(" ")) {

						if (option3type.equals("1")) {

							// The third slot ends with "," instead of a tab. This closes this
							// line's option entry, to match the "," after the item line.
							orderDitailOption += " " + option3Id + "| " + " "
									+ option3Name + "| " + selectOption3
									+ ",";

						}else if (option3type.equals("2")) {
							orderDitailOption += " " + option3Id + "| " + " "
									+ option3Name + "| "
									+ opt3ValueTxt.getText().toString().replaceAll("[,\t|]", " ")
									+ ",";

						}
					} else {
						orderDitailOption += " | | ,";
					}



					// A NotSendOrder GET with store and table only goes out for each new cart
					// line. Its reply is ignored, and a failure only shows a dialog before the
					// screen still moves on.
					String URL = "http://" + serverAddress
							+ "/tentekomai/SPODR_F_Servlet";
					String parameters = "";
					parameters += "?dataGetState=NotSendOrder";
					parameters += "&storeId=" + storeId;
					parameters += "&tableNo=" + tableNo;

					URL += parameters;
					try {
						Denchu00Util.http2strGet(URL, prjName);

					} catch (Exception e) {
						Denchu00Util.showDialog(this, "エラー",
								"送信に失敗しました。 ７");
					}

					// Coming from the order list, the new cart goes straight to Denchu60OrderSend,
					// tagged with DispId "50AmoutInput" plus the item-sum, order-detail and thanks
					// texts. Otherwise it goes to the item list with the menu pattern, category
					// and scy.
					if (DispId.equals("70OrderList")) {

						// 注文リストから来た場合

						Intent intent = new Intent(this,
								Denchu60OrderSend.class);
						intent.putExtra("storeId", storeId);
						intent.putExtra("storeName", storeName);
						intent.putExtra("orderDitail", orderDitail);
						intent.putExtra("orderDitailOption",
								orderDitailOption);
						intent.putExtra("serverAddress", serverAddress);
						intent.putExtra("noDispTotal", noDispTotal);
						intent.putExtra("DispId", "50AmoutInput");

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

						intent.putExtra("strGuideComment", strGuideComment);
						intent.putExtra("strInTax", strInTax);
						intent.putExtra("strYen", strYen);
						intent.putExtra("strCate", strCate);

						intent.putExtra("foreignLanges", foreignLanges);
						intent.putExtra("foreignLang0Name",
								foreignLang0Name);
						intent.putExtra("foreignLang1Name",
								foreignLang1Name);
						intent.putExtra("foreignLang2Name",
								foreignLang2Name);
						intent.putExtra("foreignLang3Name",
								foreignLang3Name);
						intent.putExtra("foreignLang4Name",
								foreignLang4Name);

						intent.putExtra("standerdMenuPattern",
								standerdMenuPattern);

						startActivity(intent);
						finish();

					} else {

						// 注文リストから来たのでない場合

						Intent intent = new Intent(this,
								Denchu40ItemList.class);
						intent.putExtra("menuPatternId", menuPatternId);
						intent.putExtra("ItemCategoryId", ItemCategoryId);

						intent.putExtra("ItemCategoryName",
								ItemCategoryName);
						intent.putExtra("scy", scy);
						intent.putExtra("storeId", storeId);
						intent.putExtra("storeName", storeName);
						intent.putExtra("orderDitail", orderDitail);
						intent.putExtra("orderDitailOption",
								orderDitailOption);
						intent.putExtra("serverAddress", serverAddress);
						intent.putExtra("noDispTotal", noDispTotal);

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
						intent.putExtra("strGuideComment", strGuideComment);

						intent.putExtra("foreignLanges", foreignLanges);
						intent.putExtra("foreignLang0Name",
								foreignLang0Name);
						intent.putExtra("foreignLang1Name",
								foreignLang1Name);
						intent.putExtra("foreignLang2Name",
								foreignLang2Name);
						intent.putExtra("foreignLang3Name",
								foreignLang3Name);
						intent.putExtra("foreignLang4Name",
								foreignLang4Name);

						intent.putExtra("standerdMenuPattern",
								standerdMenuPattern);

						startActivity(intent);

					}
				} else {
					//すでにカートに追加されている商品の変更の場合

					int intPosition = Integer.parseInt(position);
					String[] orderDitailAry = orderDitail.split(",");
					String[] orderDitailOptionAry = orderDitailOption
							.split(",");
					// -----------------------------------------
					orderDitail = "";
					orderDitailOption = "";

					if (Amount.equals("0")) {

						for (int i = 0; i < orderDitailAry.length; i++) {

							if (i != intPosition) {

								orderDitail += orderDitailAry[i] + ",";
								orderDitailOption += orderDitailOptionAry[i]
										+ ",";
							}
						}

					} else {

						// Otherwise line intPosition is rewritten with the current quantity, price
						// and reduced-rate flag, and keeps its place in the cart.
						orderDitailAry[intPosition] = ItemId + "\t"
								+ ItemName + "\t" + Amount + "\t"
								+ changePrice + "\t" + limitAmount + "\t"
								+ lightTaxFlg;

						// The option slots are rebuilt from the current choices, and the item
						// fields are written over the old entry.
						// storeIdが130001、130002の場合は専用オプション形式にする
						if (!storeId.equals("130001")
								&& !storeId.equals("130002")) {
							// For the other stores the slots are rebuilt as for a new line but
							// without a trailing ",", which the join below adds.
							String strOrderDitailOption = "";
							if (!option1Id.equals(" ")) {

								if (option1type.equals("1")) {
									strOrderDitailOption += " "
											+ option1Id + "| " + " "
											+ option1Name + "| "
											+ selectOption1 + "\t";

								}
								
								else if (option1type.equals("2")) {
									strOrderDitailOption += " "
											+ option1Id + "| " + " "
											+ option1Name + "| "
											+ opt1ValueTxt.getText().toString().replaceAll("[,\t|]", " ")
											+ "\t";

								}
							} else {
								strOrderDitailOption += " | | \t";
							}

							if (!option2Id.equals(" ")) {

								if (option2type.equals("1")) {

									strOrderDitailOption += " " + option2Id
											+ "| " + " " + option2Name
											+ "| " + selectOption2 + "\t";

								}else if (option2type.equals("2")) {
									strOrderDitailOption += " " + option2Id
											+ "| " + " " + option2Name
											+ "| " + opt2ValueTxt.getText().toString().replaceAll("[,\t|]", " ") + "\t";

								}
							} else {
								strOrderDitailOption += " | | \t";
							}

							if (!option3Id.equals(" ")) {

								if (option3type.equals("1")) {

									strOrderDitailOption += " " + option3Id
											+ "| " + " " + option3Name
											+ "| " + selectOption3;

								}else if (option3type.equals("2")) {
									strOrderDitailOption += " " + option3Id
											+ "| " + " " + option3Name
											+ "| " + opt3ValueTxt.getText().toString().replaceAll("[,\t|]", " ");

								}
							} else {
								strOrderDitailOption += " | | ";
							}
							orderDitailOptionAry[intPosition] = strOrderDitailOption;

						} else {
							// For those two store ids the option entry is selectdHost,
							// selectDrinkArr and forYouTable, tab-separated and each after a
							// space.
							orderDitailOptionAry[intPosition] = " "
									+ selectdHost + "\t " + selectDrinkArr
									+ "\t " + forYouTable;

						}

						for (int i = 0; i < orderDitailAry.length; i++) {

							orderDitail += orderDitailAry[i] + ",";
							orderDitailOption += orderDitailOptionAry[i]
									+ ",";

						}
					}

					// After an edit the app always returns to the item list, whatever DispId
					// holds.
					Intent intent = new Intent(this, Denchu40ItemList.class);
					intent.putExtra("storeId", storeId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("serverAddress", serverAddress);
					intent.putExtra("noDispTotal", noDispTotal);

					intent.putExtra("menuPatternId", menuPatternId);
					intent.putExtra("ItemCategoryId", ItemCategoryId);

					intent.putExtra("ItemCategoryName", ItemCategoryName);
					intent.putExtra("scy", scy);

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
					intent.putExtra("strGuideComment", strGuideComment);

					intent.putExtra("foreignLanges", foreignLanges);
					intent.putExtra("foreignLang0Name", foreignLang0Name);
					intent.putExtra("foreignLang1Name", foreignLang1Name);
					intent.putExtra("foreignLang2Name", foreignLang2Name);
					intent.putExtra("foreignLang3Name", foreignLang3Name);
					intent.putExtra("foreignLang4Name", foreignLang4Name);

					intent.putExtra("standerdMenuPattern",
							standerdMenuPattern);

					startActivity(intent);

				}
				// finish runs after both new and edited lines, so this screen is not left on the
				// back stack after a successful submit.
				finish();
			}

		} else if (v == backButton) {

			//position=!null ->　変更の場合
			if (position == null) {
				// For a new item the target depends on DispId. Empty returns to the item list with
				// the cart unchanged and ButonType "back50", and "70OrderList" returns to the
				// order list. Any other value starts nothing, and the activity only finishes.
				if (DispId.equals("")) {
					Intent intent = new Intent(this, Denchu40ItemList.class);
					intent.putExtra("storeId", storeId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("menuPatternId", menuPatternId);
					intent.putExtra("ItemCategoryId", ItemCategoryId);
					intent.putExtra("ItemCategoryName", ItemCategoryName);

					intent.putExtra("serverAddress", serverAddress);
					intent.putExtra("noDispTotal", noDispTotal);
					intent.putExtra("scy", scy);
					intent.putExtra("ButonType", "back50");

					if (orderDitail != null) {
						intent.putExtra("orderDitail", orderDitail);
						intent.putExtra("orderDitailOption", orderDitailOption);
					}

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
					intent.putExtra("strGuideComment", strGuideComment);

					intent.putExtra("foreignLanges", foreignLanges);
					intent.putExtra("foreignLang0Name", foreignLang0Name);
					intent.putExtra("foreignLang1Name", foreignLang1Name);
					intent.putExtra("foreignLang2Name", foreignLang2Name);
					intent.putExtra("foreignLang3Name", foreignLang3Name);
					intent.putExtra("foreignLang4Name", foreignLang4Name);

					intent.putExtra("standerdMenuPattern", standerdMenuPattern);

					startActivity(intent);

				} else if (DispId.equals("70OrderList")) {
					// 注文リストから来たのでバックする
					Intent intent = new Intent(this, Denchu70OrderList.class);
					intent.putExtra("storeId", storeId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("serverAddress", serverAddress);
					intent.putExtra("noDispTotal", noDispTotal);

					intent.putExtra("useForeignlang", useForeignlang);
					intent.putExtra("useLang", useLang);
					intent.putExtra("useStaffMode", useStaffMode);

					intent.putExtra("btnNameTable", btnNameTable);
					intent.putExtra("btnNameBack", btnNameBack);
					intent.putExtra("btnNameCart", btnNameCart);
					intent.putExtra("btnNameOder", btnNameOder);

					intent.putExtra("strItemSum", strItemSum);
					intent.putExtra("strOrderDetail", strOrderDetail);
					intent.putExtra("thanksMsg", thanksMsg);

					intent.putExtra("strInTax", strInTax);
					intent.putExtra("strYen", strYen);
					intent.putExtra("strCate", strCate);
					intent.putExtra("strGuideComment", strGuideComment);

					intent.putExtra("foreignLanges", foreignLanges);
					intent.putExtra("foreignLang0Name", foreignLang0Name);
					intent.putExtra("foreignLang1Name", foreignLang1Name);
					intent.putExtra("foreignLang2Name", foreignLang2Name);
					intent.putExtra("foreignLang3Name", foreignLang3Name);
					intent.putExtra("foreignLang4Name", foreignLang4Name);

					intent.putExtra("standerdMenuPattern", standerdMenuPattern);

					startActivity(intent);

					finish();// 注文リスト画面に遷移されたので
				}

			} else {

				// When editing, back hands over the cart strings exactly as received, so the line
				// keeps its old quantity and options.
				Intent intent = new Intent(this, Denchu40ItemList.class);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("serverAddress", serverAddress);
				intent.putExtra("noDispTotal", noDispTotal);

				intent.putExtra("menuPatternId", menuPatternId);
				intent.putExtra("ItemCategoryId", ItemCategoryId);
				intent.putExtra("ItemCategoryName", ItemCategoryName);
				// --------------
				intent.putExtra("scy", scy);
				// --------------
				intent.putExtra("ButonType", "back50");

				//今までの入力データを初期化しない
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
				intent.putExtra("strGuideComment", strGuideComment);

				intent.putExtra("foreignLanges", foreignLanges);
				intent.putExtra("foreignLang0Name", foreignLang0Name);
				intent.putExtra("foreignLang1Name", foreignLang1Name);
				intent.putExtra("foreignLang2Name", foreignLang2Name);
				intent.putExtra("foreignLang3Name", foreignLang3Name);
				intent.putExtra("foreignLang4Name", foreignLang4Name);

				intent.putExtra("standerdMenuPattern", standerdMenuPattern);

				startActivity(intent);

			}

			finish();
		} else if (v == plusButton) {
			// Plus turns an empty field into 1 and otherwise adds one; for example, "3" becomes
			// "4".
			Amount = AmountText.getText().toString();
			int intAmount = 1;
			if (!Amount.equals("")) {
				intAmount = Integer.parseInt(Amount) + 1;
			}

			AmountText.setText(String.valueOf(intAmount));
		} else if (v == minusButton) {
			// Minus never goes below 1. "1" becomes 0, which is bumped back to 1, and an empty
			// field also becomes 1, so these buttons can't produce the "0" that removes a line on
			// edit.
			Amount = AmountText.getText().toString();
			int intAmount = 1;
			if (!Amount.equals("")) {
				intAmount = Integer.parseInt(Amount) - 1;
				if (intAmount == 0) {
					intAmount = 1;
				}
			}

			AmountText.setText(String.valueOf(intAmount));

		}
	}



	/**
	 * Swaps between the reduced and standard rate and reprices from the current price. The net
	 * price is price minus the old rate's share (integer maths), and then the new rate is added
	 * back on. Example: 1080 under reduced 8, with standard 10, gives a share of 80 and a net of
	 * 1000. The flag becomes "0" and the price 1000 + 100 = 1100. Swapping back gives 1100 − 100 =
	 * 1000 and then 1000 + 80 = 1080.
	 */
	private void chengelightTaxFlgAndTaxPrice() {
		DecimalFormat df = new DecimalFormat("###,###");

		int beforeTaxPrice = 0;
		// A flag of "1" with a zero reduced percent takes the else branch, so the standard share
		// is removed and the flag stays "1".
		if (lightTaxFlg.equals("1") && lightTaxPar > 0) {
			beforeTaxPrice = Integer.parseInt(price) * lightTaxPar/ (lightTaxPar + 100);
			lightTaxFlg = "0";
		}else {
			 beforeTaxPrice = Integer.parseInt(price) * taxPar/ (taxPar + 100);
			 lightTaxFlg = "1";
		}
		int realprice = Integer.parseInt(price) - beforeTaxPrice;

		String strNoTaxPrice = df.format(realprice);

		strNoTaxPrice = strNoTaxPrice + strYen;
		priceView.setText(strNoTaxPrice);


		int afterTaxPrice = 0;
		// 切り替え後の税率で税込価格を計算
		if (lightTaxFlg.equals("1") && lightTaxPar > 0) {
			afterTaxPrice = (lightTaxPar * realprice) / 100;
		} else {
			afterTaxPrice = (taxPar * realprice) / 100;
		}
		// price is overwritten, so both the value stored at submit and the next swap start from
		// this new figure.
		price = Integer.toString((realprice + afterTaxPrice));
				String strPrice = df.format(Integer.parseInt(price));
				strPrice = strInTax + "(" + strPrice + ")" + strYen;
				taxInPriceView.setText(strPrice);
	}

	/**
	 * Finds the spinner by view id, stores its text in the matching selectOption field and may
	 * swap the tax rate. optIndex is the position minus the blank first item, so it indexes the
	 * opt_lt list. Nothing is swapped unless that list holds at least one "1".
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
			long arg3) {
		// Spinner

		if (parent.getId() == opt1ArrSpinner.getId()) {
			Spinner spinner = (Spinner) parent;
			selectOption1 = (String) spinner.getSelectedItem();



			int optIndex = spinner.getSelectedItemPosition()-1;

			String[] opt_lt1Arry = opt_lt1.split(",");

			// A choice flagged "1" while the flag is "0", or flagged "0" while it is "1", calls
			// the swap once; a choice that already matches does nothing. The blank item swaps back
			// only if the flag is "1". Example: with opt_lt1 "0,1", position 2 gives optIndex 1
			// and flag "1". All three spinners share one lightTaxFlg.
			if (Arrays.asList(opt_lt1Arry).contains("1")) {
				if (optIndex >= 0) {

					//外部 true- lightTaxFlg true のときフラグ切り替えしない

					if (opt_lt1Arry[optIndex].equals("1") && lightTaxFlg.equals("0")) {


						chengelightTaxFlgAndTaxPrice();
					}else if(opt_lt1Arry[optIndex].equals("0") && lightTaxFlg.equals("1")){


						chengelightTaxFlgAndTaxPrice();
					}
				} else {

					//初期化

					//lightTaxFlgと外部でない場合切り替え
					if (lightTaxFlg.equals("1")) {



						chengelightTaxFlgAndTaxPrice();
					}
				}

			}

		}else if (parent.getId() == opt2ArrSpinner.getId()) {
			// Slots 2 and 3 follow the same rules with opt_lt2 and opt_lt3.
			Spinner spinner = (Spinner) parent;
			selectOption2 = (String) spinner.getSelectedItem();



			int optIndex = spinner.getSelectedItemPosition()-1;

			String[] opt_lt2Arry = opt_lt2.split(",");

			if (Arrays.asList(opt_lt2Arry).contains("1")) {
				if (optIndex >= 0) {

					//外部 true- lightTaxFlg true のときフラグ切り替えしない

					if (opt_lt2Arry[optIndex].equals("1") && lightTaxFlg.equals("0")) {


						chengelightTaxFlgAndTaxPrice();
					}else if(opt_lt2Arry[optIndex].equals("0") && lightTaxFlg.equals("1")){


						chengelightTaxFlgAndTaxPrice();
					}
				} else {

					//初期化

					//lightTaxFlgと外部でない場合切り替え
					if (lightTaxFlg.equals("1")) {



						chengelightTaxFlgAndTaxPrice();
					}
				}

			}

		}else if (parent.getId() == opt3ArrSpinner.getId()) {
			Spinner spinner = (Spinner) parent;
			selectOption3 = (String) spinner.getSelectedItem();



			int optIndex = spinner.getSelectedItemPosition()-1;

			String[] opt_lt3Arry = opt_lt3.split(",");

			if (Arrays.asList(opt_lt3Arry).contains("1")) {
				if (optIndex >= 0) {

					//外部 true- lightTaxFlg true のときフラグ切り替えしない

					if (opt_lt3Arry[optIndex].equals("1") && lightTaxFlg.equals("0")) {


						chengelightTaxFlgAndTaxPrice();
					}else if(opt_lt3Arry[optIndex].equals("0") && lightTaxFlg.equals("1")){


						chengelightTaxFlgAndTaxPrice();
					}
				} else {

					//初期化

					//lightTaxFlgと外部でない場合切り替え
					if (lightTaxFlg.equals("1")) {



						chengelightTaxFlgAndTaxPrice();
					}
				}

			}

		}
		// The immersive flags from onCreate are set again after every selection event.
		Window win = getWindow();
		View view = win.getDecorView();
		int uiOption = 0;
		uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE;
		try {
			view.setSystemUiVisibility(uiOption);
		} catch (Exception e) {
			;
		}

	}

	/**
	 * When nothing is selected no action is taken, and the selectOption fields keep their last
	 * values.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
