/*
 * Runs the item-list screen of a table-ordering app: four WebViews show server-rendered pages
 * (banner, categories, items, cart), and each URL is built from intent extras and small text
 * files. Page script in three of them calls back through the shared JsObject bridge under the name
 * "andjs" to pick a category, open the amount screen for an item, or edit the cart. The cart is
 * kept as a comma-separated string whose entries hold tab-separated fields, with a parallel
 * options string at the same indexes. Before the category list loads, the server is asked about
 * time-limit extension, and a Timer posts a remaining-minutes refresh to the UI handler every 20
 * seconds. Every path to another screen forwards the session extras and then finishes this
 * activity.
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
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Denchu40ItemList extends Activity implements View.OnClickListener{
	/**
	 * Session values arrive as intent extras in onCreate and are forwarded unchanged to whichever
	 * screen is opened next.
	 */
	String storeId="";
	String storeName= "";
	String employeeId= "";
	String employeename= "";
	String tableNo= "";
	String custCnt= "";
	String menuPatternId= "";
	String standerdMenuPattern= "";
	String ItemCategoryId= "";
	String ItemCategoryName= "";
	/**
	 * Cart contents: comma-terminated entries such as "12\tBeer\t2\t500,", whose tab fields are
	 * read by amountChange as ItemId, ItemName, Amount and price; orderDitailOption holds one
	 * entry per cart entry at the same index.
	 */
	String orderDitail= "";
	String orderDitailOption= "";
	/**
	 * Display copies of the cart with the trailing comma removed and tabs turned into colons,
	 * rebuilt by setListViewOrderDetail for the cart page URL.
	 */
	String cartOrderDitail= "";
	String cartOrderDitailOption= "";

	/**
	 * Stays null unless a nonzero menupattrnMin starts the refresh; onDestroy cancels it.
	 */
	Timer timer = null;

	String serverAddress="";
	String noDispTotal="";
	String prjName= "";
	/**
	 * Vertical scroll offset of the category WebView as a decimal string; the default "0" matters
	 * because onCreate passes it to Integer.parseInt.
	 */
	String scy="0";
	String ButonType= "";
	String useStaffMode="";
	String useLang="";
	String useForeignlang="";
	String foreignLanges = "";
	String foreignLang0Name = "";
	String foreignLang1Name = "";
	String foreignLang2Name = "";
	String foreignLang3Name = "";
	String foreignLang4Name = "";
	String btnNameTable="";
	String btnNameBack="";
	String btnNameCart="";
	String btnNameOder="";
	String strInTax="";
	String strYen="";
	String strCate="";
	String strGuideComment="";
	
	
	/**
	 * Set to 1 while the item overlay or the extension prompt is showing, so selectCategory
	 * ignores taps; backButton2 and a successful extension reset it to 0.
	 */
	int blockEvent=0;
	/**
	 * Third column of the menu-pattern response; "" or "0" leaves the timer unstarted and hides
	 * the remaining-time text.
	 */
	String menupattrnMin= "";
	String extensionFg = "";
	String extensionMinUnit = "";
	String extensionMsg = "";
	/**
	 * "0" normally, "1" while the extension prompt is showing (the order button does nothing
	 * then), "99" after the extension is declined; the value is passed on to the menu screen.
	 */
	String extensionDispFg="0";
	
	WebView bannerWebView;
	WebView categoryWebView;
	WebView ItemWebView;
	WebView ShortBasWebView;
	
	TextView titleText;
	TextView tableNameText;
	TextView restTimeMsgText;
	TextView cateNameText;
	TextView guideText;
	TextView extensionText;
	
	Button backButton;
	Button extentYesButton;
	Button extentNoButton;
	Button fixButton;
	Button backButton2;
	ImageView toumeiImageView;
	
	Handler guiThreadHandler;//JScriptで、描画処理を行うのに必要
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//ステータスバー隠す
        Window w = getWindow();
        View v = w.getDecorView();
        // IMMERSIVE
        int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE;
        // A failure setting the immersive flags is swallowed, so the screen still opens with the
        // system bars shown.
        try {
            v.setSystemUiVisibility(flag);
        } catch (Exception e) {
            // ignore
        }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemlist);

	    //メインスレッドでの通信を許可します。
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// With every check permitted, the blocking HTTP calls in this class can run on the UI
		// thread, in onCreate, in onClick and in the handler runnables.
		StrictMode.setThreadPolicy(policy);
		
		//WebViewのset
		bannerWebView = (WebView)findViewById(R.id.WVBanner);
		bannerWebView.setBackgroundColor(Color.BLACK);
		
		// One bridge object serves all three script-enabled WebViews, so a page in any of them
		// calls the same methods on this activity.
		JsObject jsObj = new JsObject(this);
		
		categoryWebView = (WebView)findViewById(R.id.WVCutegory);
		categoryWebView.setBackgroundColor(Color.BLACK);
		
		categoryWebView.getSettings().setJavaScriptEnabled(true);//javascript有効化
		categoryWebView.addJavascriptInterface(jsObj, "andjs");//JavaScriptを呼び出すため
		
		ItemWebView = (WebView)findViewById(R.id.WVItem);
		ItemWebView.setBackgroundColor(Color.parseColor("#ffb6c1"));
		
		ItemWebView.getSettings().setJavaScriptEnabled(true);//javascript有効化
		ItemWebView.addJavascriptInterface(jsObj, "andjs");//JavaScriptを呼び出すため

		ShortBasWebView = (WebView)findViewById(R.id.WVShortBas);
		ShortBasWebView.setBackgroundColor(Color.BLACK);

		ShortBasWebView.getSettings().setJavaScriptEnabled(true);//javascript有効化
		ShortBasWebView.addJavascriptInterface(jsObj, "andjs");//JavaScriptを呼び出すため
		
		titleText = (TextView)findViewById(R.id.dispTitleTxt);
		tableNameText = (TextView)findViewById(R.id.tableName);
		restTimeMsgText = (TextView)findViewById(R.id.restTimeMsg);
		cateNameText= (TextView)findViewById(R.id.cateNameTxt);
		guideText= (TextView)findViewById(R.id.textGuide);
		extensionText = (TextView)findViewById(R.id.extensionTxt);
		
		backButton = (Button)findViewById(R.id.back);
		backButton2 = (Button)findViewById(R.id.back2);
		fixButton = (Button)findViewById(R.id.fix);
		extentYesButton = (Button)findViewById(R.id.btnExtentYes);
		extentNoButton = (Button)findViewById(R.id.btnExtentNo);
		
		
		prjName = "";
		// The project name is the path segment of most servlet URLs here; if the file can't be
		// read, "tentekomai" is used instead, the same segment that several requests below
		// hard-code.
		try {
			prjName = Denchu00Util.file2str(this, "prjName.txt");
		}catch(Exception e) {
			prjName = "tentekomai";
		}
		// The extras bundle must be present; if it is null, the first getString throws.
		Bundle extras = getIntent().getExtras();
		storeId = extras.getString("storeId");
		storeName= extras.getString("storeName");
		useLang= extras.getString("useLang");
		tableNo = "";
		// If the file can't be read, tableNo stays "" and URLs carry an empty tableNo.
		try {
			tableNo = Denchu00Util.file2str(this, "tableNo.txt");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		custCnt = extras.getString("custCnt");
		standerdMenuPattern= extras.getString("standerdMenuPattern");
		if(standerdMenuPattern== null){
			standerdMenuPattern= "0";
		}
		menuPatternId = extras.getString("menuPatternId");
		
		if(menuPatternId== null){
			menuPatternId= "";
		}
		ItemCategoryId= extras.getString("ItemCategoryId");
		if(ItemCategoryId== null){
			ItemCategoryId= "";
		}
		ItemCategoryName= extras.getString("ItemCategoryName");
		if(ItemCategoryName== null){
			ItemCategoryName= "";
		}
		strGuideComment= extras.getString("strGuideComment");
		if(strGuideComment== null){
			strGuideComment= "";
		}
		// The default matters because onCreate parses scy with Integer.parseInt before anything
		// else changes it.
		scy= extras.getString("scy");
		if(scy== null){
			scy= "0";
		}
		ButonType= extras.getString("ButonType");
		if(ButonType== null){
			ButonType= "";
		}
		serverAddress= extras.getString("serverAddress");
		 noDispTotal= extras.getString("noDispTotal");
		orderDitail= extras.getString("orderDitail");
		if(orderDitail== null){
			orderDitail= "";
		}
		orderDitailOption= extras.getString("orderDitailOption");
		if(orderDitailOption== null){
			orderDitailOption= "";
		}
		btnNameTable= extras.getString("btnNameTable");
		btnNameCart= extras.getString("btnNameCart");
		btnNameOder= extras.getString("btnNameOder");
		strGuideComment= extras.getString("strGuideComment");
		foreignLanges = extras.getString("foreignLanges");
		foreignLang0Name= extras.getString("foreignLang0Name");
		foreignLang1Name= extras.getString("foreignLang1Name");
		foreignLang2Name= extras.getString("foreignLang2Name");
		foreignLang3Name= extras.getString("foreignLang3Name");
		foreignLang4Name= extras.getString("foreignLang4Name");
		strInTax = extras.getString("strInTax");
		strYen= extras.getString("strYen");
		btnNameBack= extras.getString("btnNameBack");
		backButton.setText(btnNameBack);
		backButton2.setText(btnNameBack);
		strCate= extras.getString("strCate");
		//選択言語を画面に反映
		setUseLangToDisp(useLang);
		useForeignlang= extras.getString("useForeignlang");
		useStaffMode= extras.getString("useStaffMode");
		fixButton.setText(btnNameOder);
		// With an empty cart the order button is hidden rather than disabled; orderDelete hides it
		// again when the last entry is removed.
		if(!orderDitail.equals("")){
			fixButton.setEnabled(true);
		}else{
			fixButton.setVisibility(View.INVISIBLE);
		}
		
        String itemURL= "http://"+serverAddress+"/"+prjName+"/TABLE_ORDER_IMAGE_2015_Servlet?storeId="+storeId+
        		"&imageType="+"BANER";
        bannerWebView.loadUrl(itemURL);

        tableNameText.setText(btnNameTable+" : "+tableNo);
        cateNameText.setText("  "+ItemCategoryName);
        guideText.setText("  "+strGuideComment);
        //延長チェック
        getMenuPatternExtensionData();
        // The prompt check runs only for a real menu pattern (neither "" nor "0") whose extension
        // flag is "1".
        if(!menuPatternId.equals("") && !menuPatternId.equals("0") && extensionFg.equals("1")){
        	checkMenuPatternExtension();
        }
        
        // Category list page, with the current category passed as firstRecommendGroupId.
        itemURL= "http://"+serverAddress+"/"+prjName+"/TABLE_ORDER_IMAGE_2015_Servlet?storeId="+storeId+
        		"&imageType="+"CATEGORY"+
        		"&tableNo="+tableNo+
        		"&useLang="+useLang+
        		"&firstRecommendGroupId="+ItemCategoryId+
        		"&standerdMenuPattern="+standerdMenuPattern+
        		"&listsize="+"S";
        categoryWebView.loadUrl(itemURL);
        
        // Restores the saved category scroll; for example, scy "240" scrolls to y=240.
        categoryWebView.scrollTo(0,Integer.parseInt(scy));
        
        itemURL= setListViewOrderDetail(orderDitail);
        ShortBasWebView.loadUrl(itemURL);
        
        toumeiImageView = (ImageView)findViewById(R.id.iVhantoumei);
        
        setBackButtonListenner();
        setFixButtonListenner();
	    // Created here, on the UI thread, so posted runnables run there; dispCateName below posts
	    // to it, so it must come after this line.
	    guiThreadHandler= new Handler();
	    
        // Arriving with a category (for example, back from the amount screen) reopens the item
        // overlay at once; dispItemVeiw2 is called directly because this is already the UI thread.
        if(!ItemCategoryId.equals("")){
        	//ItemCategoryIdをもとにWebView（IMG）を更新
        	dispCateName();
        	itemURL= "http://"+serverAddress+"/"+prjName+"/TABLE_ORDER_IMAGE_2015_Servlet?storeId="+storeId+"&imageType="+"ITEM"+"&categoryId="+ItemCategoryId
        			+"&useLang="+useLang+"&strInTax="+strInTax+"&strYen="+strYen+"&listsize="+"S";
        	
            ItemWebView.loadUrl(itemURL);
            dispItemVeiw2();
        }
        
        //メニュー自動再読込するか
        if(menupattrnMin.equals("0") || menupattrnMin.equals("")){
        	restTimeMsgText.setVisibility(View.INVISIBLE);
        }else{
        	timer = new Timer();
        	refleshDisp refleshDisp = new refleshDisp();
        	// The first refresh comes after 500 ms, then one every 20000 ms until onDestroy
        	// cancels the timer.
        	timer.schedule(refleshDisp,
        			500,//最初の遅延時間 ミリ秒
        			20000);//何ミリ秒ごとに実行するか？  自動再読込は、20Sで実行
        }
        
    }
	
	/**
	 * Shows the extension panel when the remaining minutes are zero or negative and the server's
	 * cancel flag is not "1". A failed minutes request yields Integer.MAX_VALUE, so a network
	 * error never shows the prompt, while a failed flag request yields "", which does allow it.
	 */
	private void checkMenuPatternExtension() {
		//延長リミットになっているか？
		int ristMin = getRistMin();
		if(ristMin<=0){
			//リミットになっている場合
			if(getExtensionCancelFg().equals("1")){
				//延長不可でリミットになっている場合　→　なにもしない
			}else{
				//延長可能でリミットになっている場合 →　延長可能メッセージ表示
				blockEvent=1;
				findViewById(R.id.LLWifi_area).setVisibility(View.VISIBLE);
				extensionDispFg="1";
			}
		}
		
	}

	/**
	 * Posts dataGetState=RestMin and parses the reply as an int; any exception, including a blank
	 * or non-numeric reply, returns Integer.MAX_VALUE, a sentinel that refleshDisp also checks
	 * for.
	 */
	private int getRistMin() {
		String rtnRistMin = "";
		String URL = "http://" + serverAddress + "/" + prjName
				+ "/POS_E56_F_Servlet";
		String parameters = "";
		parameters += "storeId=" + storeId;
		parameters += "&tableNo=" + tableNo;
		parameters += "&dataGetState=" + "RestMin";
		try {
			rtnRistMin = Denchu00Util.http2strPost(URL, parameters, this.prjName);
			return Integer.parseInt(rtnRistMin);
		} catch (Exception e) {
			// 残り時間が取得できない場合は時間切れとしない
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * Returns the server's raw reply to dataGetState=ExtensionCancel, or "" if the request throws.
	 */
	private String getExtensionCancelFg() {
		String rtnExtensionCancelFg = "";
		String URL = "http://" + serverAddress + "/" + prjName
				+ "/POS_E56_F_Servlet";
		String parameters = "";
		parameters += "storeId=" + storeId;
		parameters += "&tableNo=" + tableNo;
		parameters += "&dataGetState=" + "ExtensionCancel";
		try {
			rtnExtensionCancelFg = Denchu00Util.http2strPost(URL, parameters, this.prjName);
		} catch (Exception e) {
		}
		return rtnExtensionCancelFg;
	}
	
	/**
	 * Reads the receipt number from file and posts it; the first "|"-separated row of the reply is
	 * split on commas. Column 0 becomes menuPatternId and column 2 becomes menupattrnMin; for
	 * example, columns 10 to 12 of "1", "30" and "Extend" set the panel text to "Extend(30分)". On
	 * any exception an error dialog appears and the fields keep their earlier values.
	 */
	private void getMenuPatternExtensionData(){
		String mbReceiptNo = "";
		//伝票を取得
		try {
			mbReceiptNo = Denchu00Util.file2str(this, "recieptNo.txt");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		String URL = "http://" + serverAddress + "/" + "tentekomai"
				+ "/POS_M58_F_Servlet";
		String parameters = "";
		parameters += "storeId=" + storeId;
		parameters += "&mbReceiptNo=" + mbReceiptNo;
		try {
			String str = Denchu00Util.http2strPost(URL, parameters, this.prjName);
			String[] strColAry = str.split("\\|")[0].split(",");
			if (!str.equals("")) {
				//メニューパターンと延長情報を取得
				menuPatternId = strColAry[0];
				menupattrnMin = strColAry[2];
				// Rows with fewer than 13 columns leave the extension fields "", so the prompt
				// check in onCreate stays false.
				if (strColAry.length >= 13) {
					extensionFg = strColAry[10];
					extensionMinUnit = strColAry[11];
					extensionMsg = strColAry[12];
					extensionText.setText(extensionMsg+"("+extensionMinUnit+"分)");
				}
			}
		} catch (Exception e) {
			Denchu00Util.showDialog(this, "エラー",
					"送信に失敗しました。" + "getMenuPatternExtensionData ");
		}
	}
	
	//スクロール位置を保存してカテゴリー名を表示
    public void dispCateName(){
		// Posted because the bridge calls this off the UI thread. The saved scroll offset is what
		// makeToast and amountChange pass on as scy.
		guiThreadHandler.post(new Runnable() {
			public void run() {
		        //スクロール値を保存
		        scy= Integer.toString(categoryWebView.getScrollY());
				//カテゴリー名を表示
				cateNameText.setText(ItemCategoryName);
			}
		});
    }
    
    //注文ボタンを非表示
    public void unDispSendOrder(){
		// Posted for the same reason: orderDelete runs on the bridge's thread.
		guiThreadHandler.post(new Runnable() {
			public void run() {
		        //注文ボタンを非表示
				fixButton.setVisibility(View.INVISIBLE);
			}
		});
    }
    
    
    //カテゴリー　アイテム画面の表示
    public void dispItemVeiw(){
    	// Turning off the category page's script, instead of setting blockEvent, keeps it from
    	// calling selectCategory while the overlay is open; backButton2 turns it back on.
    	guiThreadHandler.post(new Runnable() {
			public void run() {
					categoryWebView.getSettings().setJavaScriptEnabled(false);//javascript無効化
					backButton.setEnabled(false);
				toumeiImageView.setVisibility(View.VISIBLE);
				ItemWebView.setVisibility(View.VISIBLE);
				backButton2.setVisibility(View.VISIBLE);
				cateNameText.setVisibility(View.VISIBLE);
			}
		});
    }
    
  //カテゴリー　アイテム画面の表示
    public void dispItemVeiw2(){
    	// Unlike dispItemVeiw, this version sets blockEvent and touches the views directly, so it
    	// may only be called on the UI thread, as onCreate does.
    	blockEvent=1;
		backButton.setEnabled(false);
		toumeiImageView.setVisibility(View.VISIBLE);
		ItemWebView.setVisibility(View.VISIBLE);
		backButton2.setVisibility(View.VISIBLE);
		cateNameText.setVisibility(View.VISIBLE);
    }

  //カート画面
    private String setListViewOrderDetail(String wkOrderDitail) {
		String itemURL="";
		
	    if(!wkOrderDitail.equals("")){
	        cartOrderDitail= wkOrderDitail.substring(0,wkOrderDitail.length()-1);
	        cartOrderDitail= cartOrderDitail.replace("\t", ":");
	        
	        // Assumes that a non-empty cart comes with a non-empty options string; on "" the
	        // substring call would throw.
	        cartOrderDitailOption= orderDitailOption.substring(0,orderDitailOption.length()-1);
	        cartOrderDitailOption= cartOrderDitailOption.replace("\t", ":");
	    }else{
	    	//商品オプションの値もリセットする
	    	cartOrderDitail=wkOrderDitail;
	    	cartOrderDitailOption= "";
	    }

	    itemURL= "http://"+serverAddress+"/"+prjName+"/TABLE_ORDER_IMAGE_2015_Servlet?storeId="+storeId+
				"&imageType="+"CHECK_BUY"+
				"&orderDitail="+Uri.encode(cartOrderDitail)+
				"&orderDitailOption="+Uri.encode(cartOrderDitailOption)+
				"&useLang="+useLang+
				"&strInTax="+strInTax+
				"&strYen="+strYen+
				"&listsize="+"S";
		return itemURL;
	}

    //各ボタンの動作設定
    private void setBackButtonListenner(){
    	// All five buttons share this activity as their listener, and onClick tells them apart by
    	// identity.
    	backButton.setOnClickListener(this);
    	backButton2.setOnClickListener(this);
    }
    
    //各ボタンの動作設定
    private void setFixButtonListenner(){
    	fixButton.setOnClickListener(this);
    	extentYesButton.setOnClickListener(this);
    	extentNoButton.setOnClickListener(this);
    }

	//選択した言語を画面に反映
    private void setUseLangToDisp(String useLang){

        // Posts the language number with dispId ITEM; on failure an error dialog is shown and
        // screen setup continues.
        String URL = "http://"+serverAddress+"/"+"tentekomai"+"/POS_M44_F_Servlet";
        String parameters ="";
		parameters+="languageNo="+useLang;
		parameters+="&dispId="+"ITEM";
        try {
			String str= Denchu00Util.http2strPost(URL,parameters,prjName);
			if(!str.equals("")){
				String[] strAry = str.split("\\|");
				String btnType ="";
				for(int i=0; i<strAry.length; i++){
					btnType = strAry[i].split(",")[2];
				}
			}
		} catch (Exception e) {
			Denchu00Util.showDialog(Denchu40ItemList.this, "エラー","送信に失敗しました。"+" setUseLangToDisp"+ "ｆ");
		}
    }
    
	@Override
	public void onClick(View view) {
		
		
		//注文するボタンを押された場合
        if(view==fixButton){
        	// Taps are ignored while the extension prompt is showing, so no order can be sent past
        	// the time limit.
        	if(extensionDispFg.equals("1")){
        		//延長確認中 →　なにもしない
        	}else{
        		// Hands the cart to the order-send screen; finish() takes this screen off the back
        		// stack.
        		Intent intent = new Intent(this,Denchu60OrderSend.class);
                intent.putExtra("storeId",storeId);
                intent.putExtra("storeName",storeName);
                intent.putExtra("orderDitail",orderDitail);
                intent.putExtra("orderDitailOption",orderDitailOption);
                intent.putExtra("serverAddress",serverAddress);
                intent.putExtra("noDispTotal",noDispTotal);
                intent.putExtra("useLang",useLang);
                intent.putExtra("useForeignlang",useForeignlang);
                intent.putExtra("useStaffMode",useStaffMode);
                intent.putExtra("btnNameTable",btnNameTable);
                intent.putExtra("btnNameBack",btnNameBack);
                intent.putExtra("btnNameCart",btnNameCart);
                intent.putExtra("btnNameOder",btnNameOder);
                intent.putExtra("strGuideComment",strGuideComment);
                intent.putExtra("strInTax",strInTax);
                intent.putExtra("strYen",strYen);
                intent.putExtra("strCate",strCate);
                intent.putExtra("foreignLanges",foreignLanges);
                intent.putExtra("foreignLang0Name",foreignLang0Name);
                intent.putExtra("foreignLang1Name",foreignLang1Name);
                intent.putExtra("foreignLang2Name",foreignLang2Name);
                intent.putExtra("foreignLang3Name",foreignLang3Name);
                intent.putExtra("foreignLang4Name",foreignLang4Name);
                intent.putExtra("standerdMenuPattern",standerdMenuPattern);
                startActivity(intent);
                finish();
        	}
        }else if(view==extentYesButton){
			//延長継続する場合
			String URL = "http://"+serverAddress+"/"+"tentekomai"+"/SPODR_F_Servlet";
			String parameters = "";
			parameters += "?dataGetState="+"Extension";
			parameters += "&storeId=" + storeId;
			parameters += "&tableNo=" + tableNo;
			parameters += "&limitMin=" + extensionMinUnit;
			URL += parameters;
			try {
				Denchu00Util.http2strGet(URL, prjName);
			} catch (Exception e) {
				// 延長できなかった場合は確認を出したままにする
				Denchu00Util.showDialog(this, "エラー", "送信に失敗しました。");
				// On failure the panel stays up with blockEvent still 1, so the guest can tap
				// again.
				return;
			}
			
			// After a successful extension the gates are cleared, the category page is reloaded
			// and the panel is hidden.
			blockEvent =0;
			extensionDispFg ="0";
			String itemURL= "http://"+serverAddress+"/"+prjName+"/TABLE_ORDER_IMAGE_2015_Servlet?storeId="+storeId+
	        		"&imageType="+"CATEGORY"+
	        		"&tableNo="+tableNo+
	        		"&useLang="+useLang+
	        		"&firstRecommendGroupId="+ItemCategoryId+
	        		"&listsize="+"S";
	        categoryWebView.loadUrl(itemURL);
	        findViewById(R.id.LLWifi_area).setVisibility(View.INVISIBLE);
        }else if(view==backButton2){
			// Closes the item overlay: script comes back on, the overlay views hide, and an ITEM
			// page for category 0 replaces the item list.
			blockEvent =0;
            categoryWebView.getSettings().setJavaScriptEnabled(true);//javascript有効化
            ShortBasWebView.getSettings().setJavaScriptEnabled(true);//javascript有効化
            
            backButton.setEnabled(true);
			fixButton.setEnabled(true);
			toumeiImageView.setVisibility(View.INVISIBLE);
            ItemWebView.setVisibility(View.INVISIBLE);
            backButton2.setVisibility(View.INVISIBLE);
            cateNameText.setVisibility(View.INVISIBLE);
			String itemURL= "http://"+serverAddress+"/"+prjName+"/TABLE_ORDER_IMAGE_2015_Servlet?storeId="+storeId+
	        		"&imageType="+"ITEM"+
	        		"&categoryId=0"+
	        		"&useLang="+useLang+
	        		"&strInTax="+strInTax+
	        		"&strYen="+strYen+
	        		"&listsize="+"S";
	        ItemWebView.loadUrl(itemURL);
        }else if(view==backButton || view==extentNoButton){
        	//延長NOボタンを押した場合
        	if(view==extentNoButton){
        		//延長しない状態にする
        		String URL = "http://"+serverAddress+"/"+"tentekomai"+"/SPODR_F_Servlet";
    			String parameters = "";
    			parameters += "?dataGetState="+"cancelExtension";
    			parameters += "&storeId=" + storeId;
    			parameters += "&tableNo=" + tableNo;
    			parameters += "&clear=" + "1";
    			URL += parameters;
    			try {
    				Denchu00Util.http2strGet(URL, prjName);
    			} catch (Exception e) {
    			}
    			
    			orderDitail="";
    			extensionDispFg = "99";
        	}
        	// An empty cart goes straight back to the menu; otherwise a dialog confirms that the
        	// unsent order will be discarded.
        	if(orderDitail.equals("")){
        		//カートに何もない場合
        		//カテゴリーに戻る処理
        		Intent intent = new Intent(this,Denchu20Menu.class);
                intent.putExtra("storeId",storeId);
                intent.putExtra("storeName",storeName);
                intent.putExtra("serverAddress",serverAddress);
                intent.putExtra("noDispTotal",noDispTotal);
                intent.putExtra("useLang",useLang);
                intent.putExtra("useForeignlang",useForeignlang);
                intent.putExtra("useStaffMode",useStaffMode);
                intent.putExtra("btnNameTable",btnNameTable);
                intent.putExtra("btnNameBack",btnNameBack);
                intent.putExtra("btnNameCart",btnNameCart);
                intent.putExtra("btnNameOder",btnNameOder);
                intent.putExtra("strGuideComment",strGuideComment);
                intent.putExtra("strInTax",strInTax);
                intent.putExtra("strYen",strYen);
                intent.putExtra("strCate",strCate);
                intent.putExtra("foreignLanges",foreignLanges);
                intent.putExtra("foreignLang0Name",foreignLang0Name);
                intent.putExtra("foreignLang1Name",foreignLang1Name);
                intent.putExtra("foreignLang2Name",foreignLang2Name);
                intent.putExtra("foreignLang3Name",foreignLang3Name);
                intent.putExtra("foreignLang4Name",foreignLang4Name);
                intent.putExtra("standerdMenuPattern",standerdMenuPattern);
                intent.putExtra("extensionDispFg",extensionDispFg);
                startActivity(intent);
                finish();
        	}else{
        		AlertDialog.Builder ad = new AlertDialog.Builder(this);
        		ad.setTitle("確認");
        		ad.setMessage("入力途中の全ての注文が取り消されます。よろしいですか？");
        		// OK asks the server to drop the unsent order, ignoring any failure, then opens
        		// the menu; extensionDispFg is not passed on this path.
        		ad.setPositiveButton("OK", new DialogInterface.OnClickListener(){
        			public void onClick(DialogInterface dialog, int whichButton){
        				//入力途中の注文を解放
        				String URL = "http://"+serverAddress+"/"+"tentekomai"+"/SPODR_F_Servlet";
            			String parameters = "";
            			parameters += "?dataGetState="+"NotSendOrder";
            			parameters += "&storeId=" + storeId;
            			parameters += "&tableNo=" + tableNo;
            			parameters += "&clear=" + "1";
            			URL += parameters;
            			try {
            				Denchu00Util.http2strGet(URL, prjName);
            			} catch (Exception e) {
            			}
            			//カテゴリー一覧へ
                		Intent intent = new Intent(Denchu40ItemList.this,Denchu20Menu.class);
                		intent.putExtra("storeId",storeId);
                        intent.putExtra("storeName",storeName);
                        intent.putExtra("serverAddress",serverAddress);
                        intent.putExtra("noDispTotal",noDispTotal);
                        intent.putExtra("useLang",useLang);
                        intent.putExtra("useForeignlang",useForeignlang);
                        intent.putExtra("useStaffMode",useStaffMode);
                        intent.putExtra("btnNameTable",btnNameTable);
                        intent.putExtra("btnNameBack",btnNameBack);
                        intent.putExtra("btnNameCart",btnNameCart);
                        intent.putExtra("btnNameOder",btnNameOder);
                        intent.putExtra("strGuideComment",strGuideComment);
                        intent.putExtra("strInTax",strInTax);
                        intent.putExtra("strYen",strYen);
                        intent.putExtra("strCate",strCate);
                        intent.putExtra("foreignLanges",foreignLanges);
                        intent.putExtra("foreignLang0Name",foreignLang0Name);
                        intent.putExtra("foreignLang1Name",foreignLang1Name);
                        intent.putExtra("foreignLang2Name",foreignLang2Name);
                        intent.putExtra("foreignLang3Name",foreignLang3Name);
                        intent.putExtra("foreignLang4Name",foreignLang4Name);
                        intent.putExtra("standerdMenuPattern",standerdMenuPattern);
                        startActivity(intent);
                        finish();
        			}
        		});
        		// NO only closes the dialog, leaving the cart and screen unchanged.
        		ad.setNeutralButton("NO", new DialogInterface.OnClickListener(){
        			public void onClick(DialogInterface dialog, int whichButton){
        				//***やらない***
        			}
        		});
        		ad.create();
        		ad.show();
        	}
        }

	}
	
	/**
	 * Callbacks reached from page script as "andjs". WebView invokes them on its own background
	 * thread, which is why dispCateName, dispItemVeiw and unDispSendOrder hand their view changes
	 * to guiThreadHandler.
	 */
	public class JsObject{
        private Context con = null;
        
        public JsObject(Context con){
            this.con = con;
        }
        
        /**
         * Does nothing while blockEvent is 1. Otherwise it records the chosen category and menu
         * pattern, saves the scroll, loads that category's items and opens the overlay.
         */
        public void selectCategory(String categoryId,String categoryName,String paraMenuPatternId){
        	if(blockEvent!=1){//ブロックイベントでない場合
        		menuPatternId =paraMenuPatternId;
	        	ItemCategoryId= categoryId;
	        	ItemCategoryName= categoryName;
	        	dispCateName();
	        	String itemURL= "http://"+serverAddress+"/"+prjName+"/TABLE_ORDER_IMAGE_2015_Servlet?storeId="+storeId+
	        			"&imageType="+"ITEM"+
	        			"&categoryId="+ItemCategoryId+
	        			"&useLang="+useLang+
	        			"&strInTax="+strInTax+
	        			"&strYen="+strYen+
	        			"&listsize="+"S";
	        	ItemWebView.loadUrl(itemURL);
	        	dispItemVeiw();
        	}
        }
        
        /**
         * Runs when an item is tapped: it opens the amount-input screen for a new item, carrying
         * the current cart and scroll, then finishes this screen.
         */
        public void makeToast(String ItemId,String ItemName,String limitAmount,String limitAmount3){
        	//商品が選択された場合
    		Intent intent = new Intent(this.con,Denchu50AmoutInput.class);
            intent.putExtra("storeId",storeId);
            intent.putExtra("storeName",storeName);
            intent.putExtra("menuPatternId",menuPatternId);
            intent.putExtra("ItemCategoryId",ItemCategoryId);
            intent.putExtra("ItemCategoryName",ItemCategoryName);
            intent.putExtra("ItemId",ItemId);
            intent.putExtra("ItemName",ItemName);
            intent.putExtra("limitAmount",limitAmount);
            intent.putExtra("limitAmount3",limitAmount3);
            intent.putExtra("serverAddress",serverAddress);
            intent.putExtra("noDispTotal",noDispTotal);
            
            if(orderDitail!=null){
                intent.putExtra("orderDitail",orderDitail);
                intent.putExtra("orderDitailOption",orderDitailOption);
            }
            intent.putExtra("useLang",useLang);
            intent.putExtra("useForeignlang",useForeignlang);
            intent.putExtra("useStaffMode",useStaffMode);
            intent.putExtra("btnNameTable",btnNameTable);
            intent.putExtra("btnNameBack",btnNameBack);
            intent.putExtra("btnNameCart",btnNameCart);
            intent.putExtra("btnNameOder",btnNameOder);
            intent.putExtra("strGuideComment",strGuideComment);
            intent.putExtra("strInTax",strInTax);
            intent.putExtra("strYen",strYen);
            intent.putExtra("strCate",strCate);
            intent.putExtra("scy",scy);
            intent.putExtra("foreignLanges",foreignLanges);
            intent.putExtra("foreignLang0Name",foreignLang0Name);
            intent.putExtra("foreignLang1Name",foreignLang1Name);
            intent.putExtra("foreignLang2Name",foreignLang2Name);
            intent.putExtra("foreignLang3Name",foreignLang3Name);
            intent.putExtra("foreignLang4Name",foreignLang4Name);
            intent.putExtra("standerdMenuPattern",standerdMenuPattern);
            startActivity(intent);
            finish();
        }
        /**
         * Edits an existing cart line. position indexes the comma-separated entries; with
         * "12\tBeer\t2\t500,15\tTea\t1\t300," and position "1", the screen gets ItemId "15",
         * Amount "1" and price "300". A non-numeric or out-of-range position throws before any
         * screen opens.
         */
        public void amountChange(String position,String limitAmount,String limitAmount3){
        	int intPosition = Integer.parseInt(position);
        	String[] orderDitailArry = orderDitail.split(",");
        	String[] strAry = orderDitailArry[intPosition].split("\t");

        	String ItemId = strAry[0];
            String ItemName = strAry[1];
            String Amount = strAry[2];
            String price = strAry[3];
            
        	Intent intent = new Intent(this.con,Denchu50AmoutInput.class);
        	// The "40item" marker plus position tell the amount screen to change this entry rather
        	// than add one.
        	intent.putExtra("from","40item");
            intent.putExtra("storeId",storeId);
            intent.putExtra("storeName",storeName);
            intent.putExtra("menuPatternId",menuPatternId);
            intent.putExtra("ItemCategoryId",ItemCategoryId);
            intent.putExtra("ItemCategoryName",ItemCategoryName);
            intent.putExtra("scy",scy);
            intent.putExtra("ItemId",ItemId);
            intent.putExtra("ItemName",ItemName);
            intent.putExtra("Amount",Amount);
            intent.putExtra("price",price);
            intent.putExtra("limitAmount",limitAmount);
            intent.putExtra("limitAmount3",limitAmount3);
            
        	intent.putExtra("orderDitail",orderDitail);
        	intent.putExtra("orderDitailOption",orderDitailOption);
        	intent.putExtra("position",position);
            intent.putExtra("serverAddress",serverAddress);
            intent.putExtra("noDispTotal",noDispTotal);
            intent.putExtra("useLang",useLang);
            intent.putExtra("useForeignlang",useForeignlang);
            intent.putExtra("useStaffMode",useStaffMode);
            intent.putExtra("btnNameTable",btnNameTable);
            intent.putExtra("btnNameBack",btnNameBack);
            intent.putExtra("btnNameCart",btnNameCart);
            intent.putExtra("btnNameOder",btnNameOder);
            intent.putExtra("strGuideComment",strGuideComment);
            intent.putExtra("strInTax",strInTax);
            intent.putExtra("strYen",strYen);
            intent.putExtra("strCate",strCate);
            intent.putExtra("foreignLanges",foreignLanges);
            intent.putExtra("foreignLang0Name",foreignLang0Name);
            intent.putExtra("foreignLang1Name",foreignLang1Name);
            intent.putExtra("foreignLang2Name",foreignLang2Name);
            intent.putExtra("foreignLang3Name",foreignLang3Name);
            intent.putExtra("foreignLang4Name",foreignLang4Name);
            intent.putExtra("standerdMenuPattern",standerdMenuPattern);
            startActivity(intent);
            finish();
        }

        /**
         * Rebuilds both strings without the given index and keeps the trailing commas that
         * setListViewOrderDetail expects. split drops the trailing empty piece, so "A,B,C," with
         * position "1" becomes "A,C,". The options string must have at least as many entries as
         * the cart. An index past the end removes nothing.
         */
        public void orderDelete(String position){
        	int intPosition = Integer.parseInt(position);
        	String[] orderDitailAry  = orderDitail.split(",");//注文カート
        	String[] orderDitailOptionAry  = orderDitailOption.split(",");//注文カートのオプション情報
        	
        	orderDitail ="";
        	orderDitailOption ="";
        	for(int i=0; i<orderDitailAry.length; i++){
        		if(i!=intPosition){//選択されたポジションでなかった場合、注文カートとオプションを変数に保存
        			orderDitail = orderDitail+orderDitailAry[i]+",";
        			orderDitailOption = orderDitailOption+orderDitailOptionAry[i]+",";
        		}
        	}
        	
        	//注文カートがなにもない場合は、注文カートのボタンを非表示
        	if(orderDitail.equals("")){
        		unDispSendOrder();
        	}
        	//注文カート一覧画面表示を更新
            String itemURL= setListViewOrderDetail(orderDitail);
            // Called from the bridge thread like the other bridge methods, this refreshes the cart
            // page with the trimmed strings.
            ShortBasWebView.loadUrl(itemURL);
            
        	return;
        }
        
    }

	@Override
	protected void onDestroy() {
		// 自動再読込を止める
		if(timer != null){
			// Stops further posts to the handler after the activity is gone.
			timer.cancel();
		}
		super.onDestroy();
	}

	//自動再読込処理
	class refleshDisp extends TimerTask {

		@Override
		public void run() {
			guiThreadHandler.post(new Runnable() {
				public void run() {
					int restMin = getRistMin();
					if(standerdMenuPattern.equals("0") && restMin != Integer.MAX_VALUE){
						//一定時間オーダーバイキングの場合
						restTimeMsgText.setText("注文受付時間は、残り"+restMin+"分です。");
						categoryWebView.reload();
					}
				}
			});
		}
	}
	
}
