/*
 * Drives the main menu of a table-ordering tablet. onCreate reads Intent extras and the files
 * prjName.txt, tableNo.txt and recieptNo.txt, loads three server images, then makes blocking HTTP
 * calls through Denchu00Util for store settings, language labels and the menu pattern; several of
 * these fill fields that later steps read, so their order matters. onClick either switches the
 * display language in place or starts another screen, passing the shared state as Intent extras
 * and finishing this one. In staff mode a spinner lists in-use tables, refreshed by a Timer that
 * posts to the UI thread, and picking one rewrites the stored table and receipt numbers.
 */
package com.melrovan.melrovanTableOrder2015;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * メインメニュー
 *
 */
public class Denchu20Menu extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Shows the store's TOP image, loaded in onCreate; the banner and ad views below get the BANER
	 * and ADV images from the same servlet.
	 */
	WebView backWebView;
	WebView bannerWebView;// バナー
	WebView AdvWebView;// 広告
	/**
	 * Both menu buttons lead to Denchu40ItemList; onClick tells them apart only by the
	 * standerdMenuPattern extra, "0" for this one and "1" for submitButton2.
	 */
	Button submitButton;//放題メニューボタン
	Button submitButton2;//通常メニューボタン
	/**
	 * Opens Denchu70OrderList; its text can be replaced by code 2 of the MENU labels.
	 */
	Button OrderCheckButton;
	/**
	 * Hidden while newUseStaffCall is "1"; its text can be replaced by code 3 of the MENU labels.
	 */
	Button StaffCallButton;
	/**
	 * onClick counts taps on this button and opens the login screen on the fifth.
	 */
	Button InfoInputButton;
	TextView storeText;
	TextView MenuPatternComText;
	
	/**
	 * Each language slot has two buttons in the same place: this selected-state one is only shown
	 * or hidden and is never given a listener, while its UnSelected partner takes the taps.
	 */
	Button foreignLang0Button;//言語１
	Button foreignLang1Button;//言語２
	Button foreignLang2Button;//言語３
	Button foreignLang3Button;//言語４
	Button foreignLang4Button;//言語５
	
	/**
	 * Of the language buttons, only these five get click listeners; tapping one makes that slot
	 * the active language.
	 */
	Button foreignLang0UnSelectedButton;//言語１ボタン（非選択時）
	Button foreignLang1UnSelectedButton;//言語２ボタン（非選択時）
	Button foreignLang2UnSelectedButton;//言語３ボタン（非選択時）
	Button foreignLang3UnSelectedButton;//言語４ボタン（非選択時）
	Button foreignLang4UnSelectedButton;//言語５ボタン（非選択時）
	Spinner tableNoSpinner;//テーブルｎｏスピナー
	/**
	 * Created only in staff mode and null otherwise, which is why onDestroy checks it before
	 * cancelling.
	 */
	Timer timer=null;
	/**
	 * Created in onCreate before the timer starts, so refleshDisp can post its spinner refresh
	 * back to the UI thread.
	 */
	Handler guiThreadHandler;//UI描画スレッドを使用する

	/* テーブル番号アダプター */
	ArrayAdapter tableNosAdapter;

	/**
	 * Instance used for the HTTP helpers and dialogs; the file helpers are called statically on
	 * Denchu00Util.
	 */
	Denchu00Util utilDroidOrder;
	String DispId = "";
	String storeId = "";
	String storeName = "";
	/**
	 * Receipt number kept in recieptNo.txt; sent with getMenuPatternTitle and checked with
	 * MRNCHECK before the menu opens.
	 */
	String mbReceiptNo = "";

	/**
	 * Table number kept in tableNo.txt; an empty value blocks both menu buttons in onClick.
	 */
	String tableNo = "";
	String serverAddress = "";
	String prjName = "";
	String noDispTotal = "";
	/**
	 * Starts at "1", which hides the staff call button; only a successful notUseStaffCall reply
	 * can change it, from field 21.
	 */
	String newUseStaffCall="1";
	String thanksMsg = "";
	/**
	 * Default text for the extension toast, replaced when the MENU labels include code 6.
	 */
	String extensionCanselMsg = "ご利用ありがとうございます";
	String ordered = "";
	/**
	 * Counts taps on InfoInputButton; it lives only as long as this Activity, so the count
	 * restarts each time the screen opens.
	 */
	int logInOpenCnt = 0;
	/**
	 * Five comma-separated language codes in slot order; passed on to the item list, order list
	 * and staff call screens so a later start of this screen skips getBasicRegData.
	 */
	String foreignLanges = "";//利用言語コード
	String foreignLang0 = "";//利用言語コード0
	String foreignLang1 = "";//利用言語コード1
	String foreignLang2 = "";//利用言語コード2
	String foreignLang3 = "";//利用言語コード3
	String foreignLang4 = "";//利用言語コード4
	String foreignLang0Name = "";//利用言語名称0
	String foreignLang1Name = "";//利用言語名称1
	String foreignLang2Name = "";//利用言語名称2
	String foreignLang3Name = "";//利用言語名称3
	String foreignLang4Name = "";//利用言語名称4
	
	/**
	 * Only the value "99" has an effect here: it shows the extension toast.
	 */
	String extensionDispFg="";//延長表示フラグ
	
	/**
	 * One entry per in-use table, each a tab-separated row whose field 0 is the table number and
	 * field 2 the receipt number; spinner positions match the array indexes.
	 */
	String[] tableNosArry=null;
	
	/**
	 * Code of the active language; "0" means none chosen yet, and setLangButton then replaces it
	 * with the base language, or with "1" when multi-language is off.
	 */
	String useLang = ""; //選択されている言語
	String useForeignlang = "";//多言語利用フラグ
	String useStaffMode = "";//店員モード
	
	String btnNameTable="";	//店員モードテーブル選択Tv
	String btnNameBack="";	//注文人数戻るボタン
	String btnNameCart="";	//カートボタン名
	String btnNameOder="";	//カートBack注文するボタン

	//メッセージ
	String strInTax = ""; //税込価格
	String strYen = "";	//円
	String strCate = "";			//カテゴリーアイテムメニューのタイトル()
	String strItemSum = "";	//カートBack商品数
	String strOrderDetail = "";//カートBack商品明細
	String strGuideComment = "";//詳細画面のガイドコメント
	
	/**
	 * Set from field 0 of the menu pattern reply; the value "1" hides the standard menu button.
	 */
	String MenuPatternId ="";
	
    /**
     * Builds the whole screen in one pass on the UI thread; every server reply is awaited before
     * the next step, so a slow server delays the first display.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウトを設定する
        setContentView(R.layout.menu);
		// 全画面表示
		Window wnd = getWindow();
	    View view = wnd.getDecorView();

	    // Any exception while setting the immersive flags is ignored, so the screen still opens
	    // with the system bars visible.
	    try{
	        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
	    }catch(Exception e){
	    }
       //   動作設定
       StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();// なんでもあり
       // Permitting everything lets the HTTP calls below and in refleshDisp run directly on the UI
       // thread without NetworkOnMainThreadException.
       StrictMode.setThreadPolicy(policy);
       
       utilDroidOrder = new Denchu00Util();
       
       backWebView = (WebView) findViewById(R.id.WVtop);
       bannerWebView = (WebView) findViewById(R.id.WVBanner);
       AdvWebView = (WebView) findViewById(R.id.WVadv);
       submitButton = (Button) findViewById(R.id.submit);
       submitButton2 = (Button) findViewById(R.id.submit2);
       
       OrderCheckButton = (Button) findViewById(R.id.BtnOrderCheck);
       StaffCallButton = (Button) findViewById(R.id.BtnStaffCall);
       InfoInputButton = (Button) findViewById(R.id.BtnInfoInput);
       storeText = (TextView) findViewById(R.id.storename);
       MenuPatternComText = (TextView) findViewById(R.id.TxtComment);

       foreignLang0Button = (Button) findViewById(R.id.lang0);
       foreignLang1Button = (Button) findViewById(R.id.lang1);
       foreignLang2Button = (Button) findViewById(R.id.lang2);
       foreignLang3Button = (Button) findViewById(R.id.lang3);
       foreignLang4Button = (Button) findViewById(R.id.lang4);
       
       foreignLang0UnSelectedButton = (Button) findViewById(R.id.lang0Unselected);
       foreignLang1UnSelectedButton = (Button) findViewById(R.id.lang1Unselected);
       foreignLang2UnSelectedButton = (Button) findViewById(R.id.lang2Unselected);
       foreignLang3UnSelectedButton = (Button) findViewById(R.id.lang3Unselected);
       foreignLang4UnSelectedButton = (Button) findViewById(R.id.lang4Unselected);
       
       tableNoSpinner = (Spinner) findViewById(R.id.SpinnerTableNo);
       
       foreignLang0UnSelectedButton.setOnClickListener(this);
       foreignLang1UnSelectedButton.setOnClickListener(this);
       foreignLang2UnSelectedButton.setOnClickListener(this);
       foreignLang3UnSelectedButton.setOnClickListener(this);
       foreignLang4UnSelectedButton.setOnClickListener(this);
       // submitButton2 gets its listener only later, and only when it stays visible.
       setSubmitButtonListenner();
       setAccountButtonListenner();
       setStaffCallButtonListenner();
       setInfoInputButtonListenner();
       
       prjName="";
       // prjNameを読み込む
       try{
       	// A missing prjName.txt falls back to "tentekomai"; the name becomes the first path
       	// segment of the image URLs and is also handed to every Denchu00Util HTTP call.
       	prjName = Denchu00Util.file2str(this,"prjName.txt");
       }catch(Exception e){
       	prjName="tentekomai";
       }
       
       //Intentの受け取りと初期化
       Bundle extras = getIntent().getExtras();
       // The starting Intent must carry extras. storeId, storeName, serverAddress and noDispTotal
       // get no default here. A missing one is concatenated into URLs as the text "null".
       storeId = extras.getString("storeId");
       storeName = extras.getString("storeName");
       serverAddress = extras.getString("serverAddress");
       noDispTotal = extras.getString("noDispTotal");
       DispId = extras.getString("DispId");
       // Optional extras default to "" or "0" so the later equals() calls on them cannot hit null.
       if(DispId == null){
       	DispId="";
       }
       
       ordered = extras.getString("ordered");// 注文完了したか？
       if(ordered == null){
       	ordered="";
       }
       useLang = extras.getString("useLang");	
	   if(useLang==null){
		   useLang="0";
	   }
	   
       useStaffMode = extras.getString("useStaffMode");	
	   if(useStaffMode==null){
		   useStaffMode="0";
	   }
       
       useForeignlang = extras.getString("useForeignlang");
       if(useForeignlang==null){
    	   useForeignlang="0";
       }
       foreignLanges = extras.getString("foreignLanges");	
	   if(foreignLanges==null){
		   foreignLanges="";
	   }
	   
       foreignLang0Name = extras.getString("foreignLang0Name");
       if(foreignLang0Name==null){
    	   foreignLang0Name="";
       }
       
       foreignLang1Name = extras.getString("foreignLang1Name");
       if(foreignLang1Name==null){
    	   foreignLang1Name="";
       }
       
       foreignLang2Name = extras.getString("foreignLang2Name");
       if(foreignLang2Name==null){
    	   foreignLang2Name="";
       }
       
       foreignLang3Name = extras.getString("foreignLang3Name");
       if(foreignLang3Name==null){
    	   foreignLang3Name="";
       }
       
       foreignLang4Name = extras.getString("foreignLang4Name");
       if(foreignLang4Name==null){
    	   foreignLang4Name="";
       }
	   
       extensionDispFg = extras.getString("extensionDispFg");
       if(extensionDispFg==null){
    	   extensionDispFg="";
       }
     
       //背景
       backWebView.setBackgroundColor(Color.BLACK);//背景を黒に
       //画像を読み込む
        String itemURL = "http://" + serverAddress + "/" +prjName+
        		"/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId + "&imageType=TOP";
        // The three image requests differ only in imageType; loadUrl returns at once and each
        // WebView fetches its picture on its own.
        backWebView.loadUrl(itemURL);
        
        //バナー
        bannerWebView.setBackgroundColor(Color.BLACK);//背景を黒に
        //画像を読み込む
         itemURL = "http://" + serverAddress + "/" +prjName+
         		"/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId + "&imageType=BANER";
         bannerWebView.loadUrl(itemURL);
         
         //広告
         AdvWebView.setBackgroundColor(Color.BLACK);//背景を黒に
         //画像を読み込む
          itemURL = "http://" + serverAddress + "/" +prjName+
          		"/TABLE_ORDER_IMAGE_2015_Servlet?storeId=" + storeId + "&imageType=ADV";
          AdvWebView.loadUrl(itemURL);

          // An empty list means the codes were not passed in, so they come from the store
          // registration; otherwise the string must hold at least five comma-separated codes or
          // the indexing below throws.
          if(foreignLanges.equals("")){//多言語利用設定情報を取得
      		  getBasicRegData();
      	  }else{
      		//　使用言語情報
      	 	String foreignLangesArry[] = foreignLanges.split(",");
      		foreignLang0 = foreignLangesArry[0];
      		foreignLang1 = foreignLangesArry[1];
      		foreignLang2 = foreignLangesArry[2];
      		foreignLang3 = foreignLangesArry[3];
      		foreignLang4 = foreignLangesArry[4];
      	  }
          
          //テーブル番号の取得
          tableNo="";
      	  try{
        		// A missing tableNo.txt leaves tableNo empty, which later blocks both menu
        		// buttons.
        		tableNo = Denchu00Util.file2str(this,"tableNo.txt");
        	 }catch(Exception e){
        		 e.printStackTrace();
        	 }

        // 伝票番号の取得
        mbReceiptNo = "";
        try {
            mbReceiptNo = Denchu00Util.file2str(this, "recieptNo.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no stored receipt, asks the server for the table's current one and stores field 0
        // of the reply; a failed request returns "", and "".split(",") yields [""], so an empty
        // number is written.
        if(mbReceiptNo.equals("")) {
            String[] mbReceiptinfoArry = tableExistCheck().split(",");
            mbReceiptNo = mbReceiptinfoArry[0];
            try {
                Denchu00Util.str2file(this,mbReceiptNo,"recieptNo.txt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

          String tempStr2 ="　";
          MenuPatternComText.setText(tempStr2);
		  //メニューパターン名を表示する。
          MenuPatternComText.setText(tempStr2+getMenuPatternTitle());
		  
		  // When multi-language is on, setLangButton already fetches the labels once; the next
		  // call fetches them again for useLang as it now stands, e.g. "1" after setLangButton
		  // forced it because multi-language is off.
		  setLangButton();//言語選択ボタンの表示を設定
		  setUseLangToDisp(useLang);
		  
		//　店員モードでSMobileからメニュー選択されている場合
  	    if(notUseStaffCall()||MenuPatternId.equals("1")){
  	    	submitButton2.setVisibility(Button.INVISIBLE);//通常メニュー非表示
  	    }else{
  	    	// Fixed Japanese labels replace whatever setUseLangToDisp put on submitButton whenever
  	    	// both menu buttons are shown.
  	    	submitButton.setText("放題メニュー");
  	    	submitButton2.setText("通常メニュー");
  	    	setSubmitButtonListenner2();
  	    }
          
          //店員呼び出しボタン
          if(newUseStaffCall.equals("1")){
        	  StaffCallButton.setVisibility(Button.INVISIBLE);
          }else{
              setStaffCallButtonListenner();
          }
          
          //注文が完了しているなら、メッセージを表示する。
          if(ordered.equals("1")){
        	  LayoutInflater inflater = getLayoutInflater();
        	  // トースト・レイアウトXMLファイルからレイアウトオブジェクトを取り出す。
        	  View LForderLayout = inflater.inflate(R.layout.toast_layout, null);
        	  Toast orderToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        	  // トーストにレイアウトを設定する。
        	  orderToast.setView(LForderLayout);
        	  // トースト・レイアウトからTextViewオブジェクトを取り出す。
        	  TextView toastTextView = (TextView) LForderLayout.findViewById(R.id.msgview);
        	  // テキストを設定する。
        	  toastTextView.setText(thanksMsg);
        	  // トーストの位置を設定する。
        	  orderToast.setGravity(Gravity.BOTTOM, 0, 200);
        	  // トーストを表示する。
        	  orderToast.show();
          }
          
          //延長された時はメッセージを出す。
          if(extensionDispFg.equals("99")){
        	  LayoutInflater inflater = getLayoutInflater();
        	  // トースト・レイアウトXMLファイルからレイアウトオブジェクトを取り出す。
        	  View LForderLayout = inflater.inflate(R.layout.toast_layout, null);
        	  Toast orderToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        	  // トーストにレイアウトを設定する。
        	  orderToast.setView(LForderLayout);
        	  // トースト・レイアウトからTextViewオブジェクトを取り出す。
        	  TextView toastTextView = (TextView) LForderLayout.findViewById(R.id.msgview);
        	  // テキストを設定する。
        	  toastTextView.setText(extensionCanselMsg);
        	  // トーストの位置を設定する。
        	  orderToast.setGravity(Gravity.BOTTOM, 0, 200);
        	  // トーストを表示する。
        	  orderToast.show();
          }
          
          // A Handler made with no Looper argument binds to the current thread, here the UI
          // thread, which refleshDisp relies on to redraw the spinner.
          guiThreadHandler= new Handler();
          //テーブルのスピナー
          //店員モード利用時は、スピナーを表示する
          if(useStaffMode.equals("1")){
	        	// searchUseTables returns a comma-separated list; see tableNosArry for the row
	        	// layout.
	        	String useTables  = searchUseTables();
	        	tableNosArry = useTables.split(",");
	        	setTableAdapter();//テーブルの画面を表示
	        	tableNoSpinner.setOnItemSelectedListener(this);

	        	//30秒後から60秒ごとにリフレッシュ
	    		timer = new Timer();
	    		// The Timer runs refleshDisp on its own background thread; the task only posts
	    		// work to guiThreadHandler, and onDestroy cancels it.
	    		timer.schedule(new refleshDisp(), 30 * 1000L, 60 * 1000L);
          }else{
        	  // Outside staff mode the spinner is hidden and gets no listener, so the table comes
        	  // only from tableNo.txt.
        	  tableNoSpinner.setVisibility(Spinner.INVISIBLE);
          }
    }
    
    /**
     * テーブルの事前存在チェック（切換対策）
     */
    private String tableExistCheck() {
        // Returns the raw comma-separated reply, or "" if the POST throws; callers use only field
        // 0, as the receipt number.
        String trainingResult = "";
        // Unlike most requests here, this one goes to the /pos path.
        String URL = "http://" + serverAddress + "/pos/POS_E56_F_Servlet";// 汎用Servlet

        String parameters = "";

        //パラメーター 「画面モード」
        parameters += "dataGetState=chkReceiptExist2";

        //パラメーター 「ストアーＩＤ」。
        parameters += "&storeId=" + storeId;

        //パラメーター 「テーブル番号」
        parameters += "&tableNo=" + tableNo;

        try {
            // Failures show no dialog, so the caller sees "" both on an error and on an empty
            // reply.
            trainingResult = utilDroidOrder.http2strPost(URL, parameters,prjName);
        } catch (java.lang.Exception e) {
        }
        return trainingResult;
    }

    /**
     * 　テーブルのスピナー表示
     */
    private void setTableAdapter() {
        // 描画
        tableNosAdapter = new ArrayAdapter(this, R.layout.dencyu_simple_spinner);

        // Only field 0 of each tab-separated row is listed; the same row order is used for the
        // selection below and for lookups in onItemSelected.
        for (int i = 0; i < tableNosArry.length; i++) {
            String[] tableNoArry = tableNosArry[i].split("\t");
            tableNosAdapter.add(tableNoArry[0]);
        }

        tableNoSpinner.setAdapter(tableNosAdapter);

        // Preselects the row whose table number equals the current tableNo; if none matches, the
        // Spinner stays on its first row.
        for (int i = 0; i < tableNosArry.length; i++) {
            String[] tableNoArry = tableNosArry[i].split("\t");
            if (tableNo.equals(tableNoArry[0])) {
                tableNoSpinner.setSelection(i);
                break;
            }
        }
    }
	
    /**
     * 　テーブルマスタより、利用されているテーブルを取得
     */
    private String searchUseTables(){
     	 String strRecipts="";

    	  // Unlike the other calls this is a GET with the query string appended to the URL, and it
    	  // uses the /POINT path.
    	  String URL = "http://"+ serverAddress +"/POINT/SPODR_F_Servlet";//汎用Servlet
    	  
    	  
		  String parameters="";
		  parameters += "?dataGetState=TR";
		  parameters += "&storeId=" + storeId;
		  
		  URL += parameters;
		  try {
			  	strRecipts = utilDroidOrder.http2strGet(URL,prjName);
	        } catch (java.lang.Exception e) {
	        		// On failure the dialog shows and "" is returned, which callers split into a
	        		// single blank row.
	        		utilDroidOrder.showDialog(this, "エラー", "送信に失敗しました。 \n(Send Error)");
	        }
	        return strRecipts;
    }



	/**
	 * 言語に合わせたコメントを表示する
	 * 
	 */
    private void setUseLangToDisp(String useLang){
  	  // Both requests post to the same servlet and differ only in dispId: HEADER fills label
  	  // fields passed on to later screens, MENU fills this screen's button texts and toast
  	  // messages.
  	  String URL = "http://"+ serverAddress +"/tentekomai/POS_M44_F_Servlet";//汎用Servlet
  	  
  	  String parameters = "";
  	  // languageNo
		parameters += "languageNo=" + useLang;
		//フラグ
		parameters += "&dispId=HEADER";
        try
        {
        	String str = utilDroidOrder.http2strPost(URL, parameters,prjName);
        	if(!str.equals("")){
        		// The reply is records split on "|", each record comma-separated with a code in
        		// field 2 and its text in field 3; e.g. a record "a,b,3,Cart" sets btnNameCart to
        		// "Cart". Unknown codes are ignored.
        		String[] strAry = str.split("\\|");
        		for(int i=0;i<strAry.length;i++){
        			String[] dispcommentArry = strAry[i].split(",");
        				if(dispcommentArry[2].equals("1")){
        					btnNameTable = dispcommentArry[3];
        					// Code 1 also refreshes the table label, joining the label and tableNo
        					// with " : ".
        					storeText.setText(btnNameTable+" : "+tableNo);//テーブル番号
        				}else if(dispcommentArry[2].equals("2")){
        					btnNameBack = dispcommentArry[3];
        				}else if(dispcommentArry[2].equals("3")){
        					btnNameCart = dispcommentArry[3];
        				}else if(dispcommentArry[2].equals("4")){
        					btnNameOder = dispcommentArry[3];
        				}else if(dispcommentArry[2].equals("5")){
        					strInTax = dispcommentArry[3];
        				}else if(dispcommentArry[2].equals("6")){
        					strYen = dispcommentArry[3];
        				}else if(dispcommentArry[2].equals("7")){
        					strCate = dispcommentArry[3];
        				}else if(dispcommentArry[2].equals("8")){
        					strItemSum = dispcommentArry[3];
        				}else if(dispcommentArry[2].equals("9")){
        					strOrderDetail = dispcommentArry[3];
        				}	else if(dispcommentArry[2].equals("10")){
        					strGuideComment = dispcommentArry[3];
        				}	
        		}
        	} 
        } catch (java.lang.Exception e) {
	          // A failure shows a dialog but keeps any labels already set from earlier records;
	          // the MENU request below still runs.
	          utilDroidOrder.showDialog(this, "エラー","送信に失敗しました。 setUseLangToDisp");
        }
    	  
    	//注文文言（5種類）
		// languageNo
		parameters = "";
		parameters += "languageNo=" + useLang;
		//フラグ	
		parameters += "&dispId=MENU";
      try
      {
      	String str = utilDroidOrder.http2strPost(URL, parameters,prjName);
      	if(!str.equals("")){
      		String[] strAry = str.split("\\|");
      		for(int i=0;i<strAry.length;i++){
      			String[] dispcommentArry = strAry[i].split(",");
      				// Codes 1 to 4 and 6 are used here; code 4's text becomes the order-complete
      				// toast and code 6's the extension toast. Other codes are ignored.
      				if(dispcommentArry[2].equals("1")){
      					submitButton.setText(dispcommentArry[3]);
      					
      				}else if(dispcommentArry[2].equals("2")){
      					OrderCheckButton.setText(dispcommentArry[3]);
      				}else if(dispcommentArry[2].equals("3")){
      					StaffCallButton.setText(dispcommentArry[3]);
      				}	else if(dispcommentArry[2].equals("4")){
      					thanksMsg = dispcommentArry[3];
      				}else if(dispcommentArry[2].equals("6")){
      					extensionCanselMsg = dispcommentArry[3];
      				}
      		}
      	} 
      } catch (java.lang.Exception e) {
	          utilDroidOrder.showDialog(this, "エラー", "送信に失敗しました。 setUseLangToDisp２");
      }
}
    
    /**
     * 基本登録情報の取得
     * 
     */
	private void getBasicRegData(){
		// Fills the five language codes from fixed positions of the store registration reply:
		// field 27 is the base, fields 25, 26, 78 and 79 the others. A reply too short throws,
		// which is shown as a dialog and leaves the codes not yet assigned at "".
		String URL = "http://" + serverAddress + "/tentekomai/POS_M21_F_Servlet";// 汎用Servlet
		String parameters = "";
		// storeId
		parameters += "storeId=" + storeId;
		try {
			String str = utilDroidOrder.http2strPost(URL, parameters, prjName);
			String[] strAry = str.split(",");
			foreignLang0 = strAry[27];//店でベース言語
			// A base code of "0" would hide the first slot, so it is replaced by "1" and the base
			// slot is not hidden on this path.
			if(foreignLang0.equals("0")){
				foreignLang0="1";//店でベース言語が利用言語１　変更不可
			}
			foreignLang1 = strAry[25];//店では利用言語２
			foreignLang2 = strAry[26];//店では利用言語３
			foreignLang3 = strAry[78];//店では利用言語４
			foreignLang4 = strAry[79];//店では利用言語５
			
			// The order is base, 2, 3, 4, 5, matching the split in onCreate. The base is the
			// value used above, so a later start of this screen shows the same buttons.
			foreignLanges = foreignLang0+","+strAry[25]+","+strAry[26]+","+strAry[78]+","+strAry[79];//店でベース言語,利用言語２，利用言語３，利用言語４，利用言語５
			
		} catch (java.lang.Exception e) {
			utilDroidOrder.showDialog(this, "エラー", "送信に失敗しました。getBasicRegData ");
		}
	}
	  
	/**
	 * 　言語ボタンの表示設定
	 * 共通メソッド
	 */
    private void setLangButton(){
        // With multi-language off all ten language buttons are hidden and useLang becomes "1",
        // which onCreate then uses for its own label request.
        if(useForeignlang.equals("0")){//多言語対応しない場合は、全て表示しない。
      	  useLang = "1";//デフォールトを「利用言語１」に書き換える。
      	  //不利用
      	  foreignLang0Button.setVisibility(Button.INVISIBLE);
      	  foreignLang0UnSelectedButton.setVisibility(Button.INVISIBLE);
      	  foreignLang1Button.setVisibility(Button.INVISIBLE);
  		  foreignLang1UnSelectedButton.setVisibility(Button.INVISIBLE);
      	  foreignLang2Button.setVisibility(Button.INVISIBLE);
  		  foreignLang2UnSelectedButton.setVisibility(Button.INVISIBLE);
      	  foreignLang3Button.setVisibility(Button.INVISIBLE);
  		  foreignLang3UnSelectedButton.setVisibility(Button.INVISIBLE);
      	  foreignLang4Button.setVisibility(Button.INVISIBLE);
  		  foreignLang4UnSelectedButton.setVisibility(Button.INVISIBLE);
        }else{
		      // A non-"0" useLang came in from a previous screen and is kept; otherwise the base
		      // language becomes active. Either way the labels are fetched here.
		      if(!useLang.equals("0")){//useLang != 0 back操作
				  setUseLangToDisp(useLang);
			  }else{
				  useLang = foreignLang0;
				  setUseLangToDisp(foreignLang0);
			  }
		      
		      //言語ボタンの設定
		      if(!foreignLang0.equals("0")){
		    	  if(foreignLang0Name.equals("")){
			    	  foreignLang0Name = getLanguageTitle(foreignLang0);
		    	  }
		    	  foreignLang0Button.setText(foreignLang0Name);
				  foreignLang0UnSelectedButton.setText(foreignLang0Name);
				  if(!useLang.equals(foreignLang0))
				  {	  
						  if(useLang.equals("0")){
							  foreignLang0Button.setVisibility(Button.VISIBLE);
							  foreignLang0UnSelectedButton.setVisibility(Button.INVISIBLE);
						  }else{
							  foreignLang0Button.setVisibility(Button.INVISIBLE);
							  foreignLang0UnSelectedButton.setVisibility(Button.VISIBLE);
						  }
				  }else{
					  foreignLang0Button.setVisibility(Button.VISIBLE);
					  foreignLang0UnSelectedButton.setVisibility(Button.INVISIBLE);
				  }
		      }else{
		    	  foreignLang0Button.setVisibility(Button.INVISIBLE);
		    	  foreignLang0UnSelectedButton.setVisibility(Button.INVISIBLE);
		      }
		      
		      if(!foreignLang1.equals("0")){
		    	  if(foreignLang1Name.equals("")){
			    	  foreignLang1Name = getLanguageTitle(foreignLang1);
		    	  }
		    	  foreignLang1Button.setText(foreignLang1Name);
				  foreignLang1UnSelectedButton.setText(foreignLang1Name);
				  if(useLang.equals(foreignLang1)){
					  foreignLang1Button.setVisibility(Button.VISIBLE);
					  foreignLang1UnSelectedButton.setVisibility(Button.INVISIBLE);
				  }else{
					  foreignLang1Button.setVisibility(Button.INVISIBLE);
					  foreignLang1UnSelectedButton.setVisibility(Button.VISIBLE);
				  }
		      }else{
		    	  foreignLang1Button.setVisibility(Button.INVISIBLE);
		    	  foreignLang1UnSelectedButton.setVisibility(Button.INVISIBLE);
		      }
		      
		      if(!foreignLang2.equals("0")){
		    	  if(foreignLang2Name.equals("")){
			    	  foreignLang2Name = getLanguageTitle(foreignLang2);
		    	  }
		    	  foreignLang2Button.setText(foreignLang2Name);
				  foreignLang2UnSelectedButton.setText(foreignLang2Name);
				  if(useLang.equals(foreignLang2)){
					  foreignLang2Button.setVisibility(Button.VISIBLE);
					  foreignLang2UnSelectedButton.setVisibility(Button.INVISIBLE);
				  }else{
					  foreignLang2Button.setVisibility(Button.INVISIBLE);
					  foreignLang2UnSelectedButton.setVisibility(Button.VISIBLE);
				  }
		      }else{
		    	  foreignLang2Button.setVisibility(Button.INVISIBLE);
				  foreignLang2UnSelectedButton.setVisibility(Button.INVISIBLE);
		      }
		      
		      if(!foreignLang3.equals("0")){
		    	  if(foreignLang3Name.equals("")){
			    	  foreignLang3Name = getLanguageTitle(foreignLang3);
		    	  }
		    	  foreignLang3Button.setText(foreignLang3Name);
				  foreignLang3UnSelectedButton.setText(foreignLang3Name);
				  if(useLang.equals(foreignLang3)){
					  foreignLang3Button.setVisibility(Button.VISIBLE);
					  foreignLang3UnSelectedButton.setVisibility(Button.INVISIBLE);
				  }else{
					  foreignLang3Button.setVisibility(Button.INVISIBLE);
					  foreignLang3UnSelectedButton.setVisibility(Button.VISIBLE);
				  }
		      }else{
		    	  foreignLang3Button.setVisibility(Button.INVISIBLE);
				  foreignLang3UnSelectedButton.setVisibility(Button.INVISIBLE);
		      }
		      
		      if(!foreignLang4.equals("0")){
		    	  if(foreignLang4Name.equals("")){
			    	  foreignLang4Name = getLanguageTitle(foreignLang4);
		    	  }
		    	  foreignLang4Button.setText(foreignLang4Name);
				  foreignLang4UnSelectedButton.setText(foreignLang4Name);
				  if(useLang.equals(foreignLang4)){
					  foreignLang4Button.setVisibility(Button.VISIBLE);
					  foreignLang4UnSelectedButton.setVisibility(Button.INVISIBLE);
				  }else{
					  foreignLang4Button.setVisibility(Button.INVISIBLE);
					  foreignLang4UnSelectedButton.setVisibility(Button.VISIBLE);
				  }
		      }else{
		    	  foreignLang4Button.setVisibility(Button.INVISIBLE);
				  foreignLang4UnSelectedButton.setVisibility(Button.INVISIBLE);
		      }
        }
	      
      }
    
    /**
     * 言語のタイトルを取得
     * 
     */
    private String getLanguageTitle(String languageNo){
    	String languageName = "";//言語タイトル
    	// Returns field 2 of the reply as the language name, or "" after a failed request, in
    	// which case both buttons of the slot get an empty label.
    	String URL = "http://"+ serverAddress +"/tentekomai/POS_M43_F_Servlet";//汎用Servlet
  	  
	    String parameters="";
	    //storeId
		parameters += "storeId=" + storeId;
		parameters += "&languageNo=" + languageNo;
		
	      try
	      {
	    	  String str = utilDroidOrder.http2strPost(URL, parameters,prjName);
	      	String[] strAry = str.split(",");
	      	languageName = strAry[2];
	      } catch (java.lang.Exception e) {
		          utilDroidOrder.showDialog(this, "エラー", "送信に失敗しました。 getLanguageTitle");
	      }
      	return languageName;
      }
    
    /**
     * 　放題か否か、
     * 　店員モードでStaffMobileからメニューが選択されているか
     */
      private String getMenuPatternTitle(){
      	// Reads only the first "|" record; with at least nine comma fields, field 8 becomes the
      	// title and field 0 MenuPatternId. Shorter or empty replies return "" and leave
      	// MenuPatternId unchanged, with no dialog.
      	String menuPatternTitle = "";
      	String URL = "http://"+ serverAddress +"/tentekomai/POS_M58_F_Servlet";//汎用Servlet
  	  
	    String parameters="";
	    //storeId
		parameters += "storeId=" + storeId;
		parameters += "&mbReceiptNo=" + mbReceiptNo;
		
	      try
	      {
	    	  String str = utilDroidOrder.http2strPost(URL, parameters,prjName);
	      	String[] strColAry = str.split("\\|")[0].split(",");
	      	if(strColAry.length>=9){
          	menuPatternTitle = strColAry[8];
          	MenuPatternId = strColAry[0];
          }
	      } catch (java.lang.Exception e) {
		          utilDroidOrder.showDialog(this, "エラー", "送信に失敗しました。 getMenuPatternTitle" + e.getMessage().toString());
	      }
      	
      	return menuPatternTitle;
      }
    
    /**
	 * 店員呼び出しありなし設定
	 * 
	 */
      private boolean notUseStaffCall() {
        // Returns true when field 27 of the store reply is "1", and as a side effect stores field
        // 21 in newUseStaffCall. If the request or the indexing fails, it returns false and
        // newUseStaffCall keeps its value.
        boolean useFlg = false;
        String URL = "http://"+ serverAddress +"/tentekomai/POS_M01_F_Servlet";//汎用Servlet
  	    String parameters="";
  	    //storeId
		parameters += "storeId=" + storeId;
		try
	      {
	    	  String str = utilDroidOrder.http2strPost(URL, parameters,prjName);
	      	String[] strAry = str.split(",");
	      	if(strAry[27].equals("1")){
	          	useFlg = true;
	          }
	      	newUseStaffCall = strAry[21];
	      } catch (java.lang.Exception e) {
		          utilDroidOrder.showDialog(this, "エラー", "送信に失敗しました。notUseStaffCall ");
	      }
      	return useFlg;
      }

    
    /**
	 * リスンナー　放題メニュー
	 * 
	 */
    private void setSubmitButtonListenner(){
        // A single listener, this Activity, handles every button; onClick tells them apart by
        // comparing View references.
        submitButton.setOnClickListener(this);
     }

  /**
	 * リスンナー　通常メニュー
	 * 
	 */
    private void setSubmitButtonListenner2(){
        submitButton2.setOnClickListener(this);
     }

    /**
	 * リスンナー　お会計
	 * 
	 */
    private void setAccountButtonListenner(){
    	OrderCheckButton.setOnClickListener(this);
    }
    
    /**
  	 * リスンナー　店員呼び出し
  	 * 
  	 */
    private void setStaffCallButtonListenner(){
    	StaffCallButton.setOnClickListener(this);
     }
    
    /**
  	 * リスンナー　付加情報入力
  	 * 
  	 */
    private void setInfoInputButtonListenner(){
    	InfoInputButton.setOnClickListener(this);
     }

    
    
    /**
     * Branches are tested in order and at most one runs; the two menu buttons share the first
     * branch.
     */
    public void onClick(View v) {
    	
    	//放題メニュー・通常メニュー
    	 if ((v==submitButton)||(v==submitButton2)) {
    		 // Three checks run in order before the item list opens: a table number must be set,
    		 // the POS must not report "NotOpen", and a stored receipt must still be valid.
    		 if(tableNo.equals("")){
    			 utilDroidOrder.showDialog(this, "NG", "テーブルNoが未入力です。");
   			    return;
   		     }
    		 
            String URL = "http://"+ serverAddress +"/tentekomai/SPODR_F_Servlet";//汎用Servlet
            
      		  String parameters="";
      		  parameters += "?dataGetState=P";
      		  parameters += "&storeId=" + storeId;
      		  parameters += "&employeeId=OPENCHECK";
      		  URL += parameters;
      		  try
      	      {
      	    	  String str = utilDroidOrder.http2strGet(URL,prjName);
      	      	// Any reply other than "NotOpen" lets the flow continue; a failed request stops
      	      	// it.
      	      	if(str.equals("NotOpen")){
      	      		 utilDroidOrder.showDialog(this, "エラー", "POSで開店処理を行ってください。");
      	      		return;
      	      	}
      	      } catch (java.lang.Exception e) {
      		          utilDroidOrder.showDialog(this, "エラー", "送信に失敗しました。 ");
      		          return;
      	      }
      		  
              //伝票番号の有効性チェック
              if(!mbReceiptNo.equals("")){
      	    	  parameters = "";
      	    	    parameters += "?dataGetState=MRNCHECK";
      	    	    //storeId
      	  		  parameters += "&storeId=" + storeId;
      	    	    parameters += "&tableNo=" + tableNo;
      	    	    parameters += "&mbReceiptNo=" + mbReceiptNo;

      	    	    URL = "http://" +  serverAddress + "/pos/SPODR_F_Servlet";
      	    	    URL += parameters;
      	    	  String ResultCode="";
      	          try {
      	        	  	ResultCode = utilDroidOrder.http2strGet(URL,prjName);
      	             } catch (java.lang.Exception e) {
      	            	 utilDroidOrder.showDialog(this, "エラー", "送信に失敗しました。 ");
      	            	 return;
      	             }
      	          
      	          // Any reply except "OK" triggers a lookup of the table's current receipt; an
      	          // empty result means the table has no receipt, so both stored files are removed
      	          // and the login screen takes over.
      	          if(!ResultCode.equals("OK")){
      					String[] mbReceiptinfoArry= tableExistCheck().split(",");
      			    	mbReceiptNo= mbReceiptinfoArry[0];
      					if(mbReceiptNo.equals("")){//切換などのデータが無い
      						try {
      							Denchu00Util.fileDelete(this, "tableNo.txt");
      							}catch (Exception e) {
      				            	e.printStackTrace();
      				            }
      						try {
  								Denchu00Util.fileDelete(this, "recieptNo.txt");
  							} catch (Exception e) {
  								e.printStackTrace();
  							}
      						Intent intent = new Intent(this, Denchu10Login.class);
      						startActivity(intent);
      						finish();
      						return;
      					}else{
      			    	    // mbReceiptNo already holds the new number in memory, so a failed
      			    	    // write only loses it for the next start of this screen.
      			    	    try {	
      							Denchu00Util.str2file(this,mbReceiptNo, "recieptNo.txt");//伝票番号を保存
      			    	    }catch(Exception e){
      			    	    	e.printStackTrace();
      				        }
      					}
      	        }  
              
             // The item list receives the shared state and labels, but not strItemSum,
             // strOrderDetail or thanksMsg, which only the order list gets.
             Intent intent = new Intent(this, Denchu40ItemList.class);

        //　必要な情報を渡す
        intent.putExtra("storeId",storeId);
        intent.putExtra("storeName",storeName);
        intent.putExtra("serverAddress", serverAddress);
        intent.putExtra("noDispTotal", noDispTotal);
        intent.putExtra("useStaffMode", useStaffMode);
        intent.putExtra("useForeignlang", useForeignlang);
        intent.putExtra("useLang", useLang);
        intent.putExtra("btnNameTable", btnNameTable);//店員モードテーブル選択Tv
		intent.putExtra("btnNameBack", btnNameBack);//注文人数戻るボタン
		intent.putExtra("btnNameCart", btnNameCart);//カートボタン名
		intent.putExtra("btnNameOder", btnNameOder);//カートBack注文するボタン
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
        // Which of the two buttons was tapped reaches the item list only through this flag.
        if(v==submitButton2){
        	intent.putExtra("standerdMenuPattern", "1");
        }else{
        	intent.putExtra("standerdMenuPattern", "0");
        }
		startActivity(intent);
		finish();
              }
    	 }
    	//会計ボタン
    	else if(v==OrderCheckButton){
       	 // The order list opens with DispId "CustCnt" and, unlike the item list, also gets
       	 // strItemSum, strOrderDetail and thanksMsg; the menu checks above do not run for it.
       	 Intent intent = new Intent(this, Denchu70OrderList.class);
       	  //CustCntにパラメータ作成
       	  intent.putExtra("DispId","CustCnt" );
       	  intent.putExtra("storeId",storeId);
       	  intent.putExtra("storeName",storeName);
       	  intent.putExtra("serverAddress", serverAddress);
       	  intent.putExtra("noDispTotal", noDispTotal);
       	  intent.putExtra("useStaffMode", useStaffMode);
       	  intent.putExtra("useForeignlang", useForeignlang);
       	  intent.putExtra("useLang", useLang);
       	  intent.putExtra("btnNameTable", btnNameTable);//店員モードテーブル選択Tv
       	  intent.putExtra("btnNameBack", btnNameBack);//注文人数戻るボタン
       	  intent.putExtra("btnNameCart", btnNameCart);//カートボタン名
       	  intent.putExtra("btnNameOder", btnNameOder);//カートBack注文するボタン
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
       	  startActivity(intent);
        	finish();
    	 }
    	//店員呼び出し
    	else if(v==StaffCallButton){
	       	 // Staff call is the only target here that gets tableNo as an extra, with DispId
	       	 // "Menu".
	       	 Intent intent = new Intent(this, Denchu80StaffCall.class);
	       	//パラメータ作成　店員モードで選択されるテーブル情報
			  intent.putExtra("tableNo",tableNo );
			  intent.putExtra("DispId","Menu" );
	      	  intent.putExtra("storeId",storeId);
	      	  intent.putExtra("storeName",storeName);
	      	  intent.putExtra("serverAddress", serverAddress);
	      	  intent.putExtra("noDispTotal", noDispTotal);
	      	  intent.putExtra("useStaffMode", useStaffMode);
	      	  intent.putExtra("useForeignlang", useForeignlang);
	      	  intent.putExtra("useLang", useLang);
	      	  intent.putExtra("btnNameTable", btnNameTable);//店員モードテーブル選択Tv
	      	  intent.putExtra("btnNameBack", btnNameBack);//注文人数戻るボタン
	      	  intent.putExtra("btnNameCart", btnNameCart);//カートボタン名
	      	  intent.putExtra("btnNameOder", btnNameOder);//カートBack注文するボタン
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
	       	  startActivity(intent);
	        	finish();
    	}
    	//隠しログイン
		else if(v==InfoInputButton){
			// e.g. taps 1 to 4 only raise the count; the fifth opens the login screen and finishes
			// this one.
			logInOpenCnt += 1;
			if(logInOpenCnt==5){
				Intent intent = new Intent(this, Denchu10Login.class);
				intent.putExtra("DispId","Menu" );
				startActivity(intent);
				finish();
			}
		}
    	else if(v==foreignLang0UnSelectedButton){
    		// Switching language re-fetches both label sets at once; the tapped slot becomes
    		// selected, later slots are flipped back to unselected only if their code is not "0",
    		// and earlier slots are flipped without that check.
    		useLang = foreignLang0;
    		setUseLangToDisp(useLang);
    		foreignLang0Button.setVisibility(Button.VISIBLE);
			foreignLang0UnSelectedButton.setVisibility(Button.INVISIBLE);
			if(!foreignLang1.equals("0")){
				foreignLang1Button.setVisibility(Button.INVISIBLE);
				foreignLang1UnSelectedButton.setVisibility(Button.VISIBLE);
			}
			if(!foreignLang2.equals("0")){
				foreignLang2Button.setVisibility(Button.INVISIBLE);
				foreignLang2UnSelectedButton.setVisibility(Button.VISIBLE);
			}
			if(!foreignLang3.equals("0")){
				foreignLang3Button.setVisibility(Button.INVISIBLE);
				foreignLang3UnSelectedButton.setVisibility(Button.VISIBLE);
			}
			if(!foreignLang4.equals("0")){
				foreignLang4Button.setVisibility(Button.INVISIBLE);
				foreignLang4UnSelectedButton.setVisibility(Button.VISIBLE);
			}
    		
    	}else if(v==foreignLang1UnSelectedButton){
    		useLang = foreignLang1;
    		setUseLangToDisp(useLang);
    		foreignLang1Button.setVisibility(Button.VISIBLE);
			foreignLang1UnSelectedButton.setVisibility(Button.INVISIBLE);
			foreignLang0Button.setVisibility(Button.INVISIBLE);
			foreignLang0UnSelectedButton.setVisibility(Button.VISIBLE);
			if(!foreignLang2.equals("0")){
				foreignLang2Button.setVisibility(Button.INVISIBLE);
				foreignLang2UnSelectedButton.setVisibility(Button.VISIBLE);
			}
			if(!foreignLang3.equals("0")){
				foreignLang3Button.setVisibility(Button.INVISIBLE);
				foreignLang3UnSelectedButton.setVisibility(Button.VISIBLE);
			}
			if(!foreignLang4.equals("0")){
				foreignLang4Button.setVisibility(Button.INVISIBLE);
				foreignLang4UnSelectedButton.setVisibility(Button.VISIBLE);
			}
    		
    	
    	}else if(v==foreignLang2UnSelectedButton){
    		useLang = foreignLang2;
    		setUseLangToDisp(useLang);
    		foreignLang2Button.setVisibility(Button.VISIBLE);
			foreignLang2UnSelectedButton.setVisibility(Button.INVISIBLE);
			foreignLang0Button.setVisibility(Button.INVISIBLE);
			foreignLang0UnSelectedButton.setVisibility(Button.VISIBLE);
			foreignLang1Button.setVisibility(Button.INVISIBLE);
			foreignLang1UnSelectedButton.setVisibility(Button.VISIBLE);
			if(!foreignLang3.equals("0")){
				foreignLang3Button.setVisibility(Button.INVISIBLE);
				foreignLang3UnSelectedButton.setVisibility(Button.VISIBLE);
			}
			if(!foreignLang4.equals("0")){
				foreignLang4Button.setVisibility(Button.INVISIBLE);
				foreignLang4UnSelectedButton.setVisibility(Button.VISIBLE);
			}
    	}else if(v==foreignLang3UnSelectedButton){
    		useLang = foreignLang3;
    		setUseLangToDisp(useLang);
    		foreignLang3Button.setVisibility(Button.VISIBLE);
			foreignLang3UnSelectedButton.setVisibility(Button.INVISIBLE);
			foreignLang0Button.setVisibility(Button.INVISIBLE);
			foreignLang0UnSelectedButton.setVisibility(Button.VISIBLE);
			foreignLang1Button.setVisibility(Button.INVISIBLE);
			foreignLang1UnSelectedButton.setVisibility(Button.VISIBLE);
			foreignLang2Button.setVisibility(Button.INVISIBLE);
			foreignLang2UnSelectedButton.setVisibility(Button.VISIBLE);
			if(!foreignLang4.equals("0")){
				foreignLang4Button.setVisibility(Button.INVISIBLE);
				foreignLang4UnSelectedButton.setVisibility(Button.VISIBLE);
			}
    	}else if(v==foreignLang4UnSelectedButton){
    		// The last slot has no later slots, so all four others are flipped without any "0"
    		// check.
    		useLang = foreignLang4;
    		setUseLangToDisp(useLang);
    		foreignLang4Button.setVisibility(Button.VISIBLE);
			foreignLang4UnSelectedButton.setVisibility(Button.INVISIBLE);
			foreignLang0Button.setVisibility(Button.INVISIBLE);
			foreignLang0UnSelectedButton.setVisibility(Button.VISIBLE);
			foreignLang1Button.setVisibility(Button.INVISIBLE);
			foreignLang1UnSelectedButton.setVisibility(Button.VISIBLE);
			foreignLang2Button.setVisibility(Button.INVISIBLE);
			foreignLang2UnSelectedButton.setVisibility(Button.VISIBLE);
			foreignLang3Button.setVisibility(Button.INVISIBLE);
			foreignLang3UnSelectedButton.setVisibility(Button.VISIBLE);
    	}
    }
    
	/**
	 * Uses the Spinner's current position rather than arg2 to index tableNosArry, whose rows line
	 * up with adapter positions because setTableAdapter added them in order.
	 */
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		Spinner spinner = (Spinner) arg0;
		// 選択されたアイテムを取得します
		int position = spinner.getSelectedItemPosition();
		String tableNoArry[] = tableNosArry[position].split("\t");
		// Rows need at least three tab fields because field 2 holds the receipt number; the blank
		// row from an empty reply has one field and is skipped.
		if(tableNoArry.length < 3){//空の一覧の空行
			return;
		}
		tableNo = tableNoArry[0];
		mbReceiptNo = tableNoArry[2];
		storeText.setText("テーブルNo : "+ tableNo);//テーブル番号
		
		//共通データを書き換える
		try{
			// ini.txt keeps its first five comma fields and gets tableNo as the sixth; e.g.
			// "a,b,c,d,e,7" with table 12 becomes "a,b,c,d,e,12". Fewer than five fields throw
			// into the outer empty catch, and then no file is changed.
			String[] dataArry=Denchu00Util.file2str(this, "ini.txt").split(",");
			String configData = dataArry[0]+ "," + dataArry[1]+ "," + dataArry[2]+ "," + dataArry[3]+ "," + dataArry[4] + "," + tableNo;
			Denchu00Util.str2file(this,configData,"ini.txt");
			try{
				// Delete-then-write replaces the stored table and receipt so a later start of this
				// screen reads the chosen table.
				Denchu00Util.fileDelete(this, "tableNo.txt");
				Denchu00Util.fileDelete(this, "recieptNo.txt");
				Denchu00Util.str2file(this,tableNo,"tableNo.txt");
				Denchu00Util.str2file(this,mbReceiptNo,"recieptNo.txt");
				}catch(Exception e){
					Denchu00Util.showDialog(this, "エラー","テーブル番号の保存に失敗しました。 ");
				}
		}catch(Exception e){
			
		}
	    
	}

	/**
	 * Nothing to do: the current table stays as it was.
	 */
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	protected void onDestroy() {
		// 店員モードの定期再取得を止める
		if(timer != null){
			// The null check covers the non-staff case, where no Timer was created.
			timer.cancel();
		}
		super.onDestroy();
	}
	
    /**
     * 利用中テーブルの定期再取得
     */
    class refleshDisp extends TimerTask {
        @Override
        public void run() {
            // Timer calls arrive on the Timer's own thread, so the fetch and adapter rebuild are
            // posted to guiThreadHandler and run on the UI thread, where the StrictMode policy set
            // in onCreate allows the network call.
            guiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                	String useTables  = searchUseTables();
                	// An empty reply still yields one blank row, since "".split(",") returns [""];
                	// onItemSelected switches no table for it.
                	tableNosArry = useTables.split(",");
                	// Rebuilding the adapter reselects the row matching tableNo, so the current
                	// table stays selected while it is still in the list.
                	setTableAdapter();//テーブルの画面を表示
                }
            });
        }
    }

}
