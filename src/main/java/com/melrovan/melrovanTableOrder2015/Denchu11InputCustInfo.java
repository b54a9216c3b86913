/*
 * Runs the table-setup screen where a guest count, a menu pattern, a stay time in minutes and the
 * store's customer properties are entered before ordering. onCreate fetches the menu patterns and
 * property definitions from the server, builds one spinner or text box for each visible property,
 * then fills in values already registered for the table. Submit checks the form, posts it to the
 * setup servlet, saves the returned receipt number and opens Denchu20Menu; back deletes the stored
 * table number and opens Denchu10Login. Spinner positions and widget-array indexes line up with
 * menuPatternsArry and custPropertiesArry, and limitMiNotChange links the prefill to the spinner
 * listener.
 */
package com.melrovan.melrovanTableOrder2015;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Serves as the listener for both buttons and the menu-pattern spinner; onClick tells the buttons
 * apart by reference.
 */
public class Denchu11InputCustInfo extends Activity implements View.OnClickListener,
 AdapterView.OnItemSelectedListener {
	
	//Spinner自体
	Spinner MenuPatternSpinner;

	//引継ぎデータ
	String storeId ="";
	String storeName = "";
	String tableNo = "";
	String custCnt = "";
	String limitMin = "";
	/**
	 * Set to "1" after a registered stay time is filled in, so the next onItemSelected keeps that
	 * value instead of writing the pattern's default; that call clears it again.
	 */
	String limitMiNotChange = "";
	String serverAddress = "";
	String noDispTotal = "";
	String prjName = "";
	String useForeignlang = "";
	String useStaffMode = "";
	
	TextView storeText;
	TextView tableNameText;
	EditText custCntText;
	EditText limitMinText;
	Button submitButton;
	Button backButton;
	ScrollView custInfoScrollView;
	LinearLayout linearLayout;

	/**
	 * Menu-pattern records "no,name,limitMin" from the server, split on "|". Spinner position i is
	 * record i.
	 */
	String[] menuPatternsArry = null;
	String[] custPropertiesArry = null;
	Spinner[] propertySpinnerArry =null;
	ArrayAdapter[] propertyDetailsAdapterArry = null;
	EditText[] propertyTextArry = null;

	String menuPatterns = "";
	String custProperties = "";
	
	/**
	 * Shared with the worker thread in getMbCustProperty: the method writes URL and the thread
	 * writes response. The search methods use their own local URL.
	 */
	String URL = "";
	String response = "";

	/**
	 * Created on the UI thread along with the activity, so the runnables posted to it run there.
	 */
	Handler handler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(

		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	    // Lets the blocking HTTP calls below run on the main thread. Android's default policy
	    // there throws NetworkOnMainThreadException.
	    StrictMode.ThreadPolicy policy;
	    policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    StrictMode.setThreadPolicy(policy);


	    setContentView(R.layout.inputcustinfo);
		
		storeText = (TextView) findViewById(R.id.storename);
		tableNameText = (TextView) findViewById(R.id.tableName);
		custCntText = (EditText) findViewById(R.id.cnt);
		limitMinText = (EditText) findViewById(R.id.limitMin);
		MenuPatternSpinner = (Spinner) findViewById(R.id.SpinnerMenuPattern);
		custInfoScrollView = (ScrollView) findViewById(R.id.CustInfoScrollView);
		backButton = (Button) findViewById(R.id.back);
		submitButton = (Button) findViewById(R.id.submit);

		// Falls back to a fixed name if the file can't be read. The value goes with every HTTP
		// request.
		try{
			prjName = Denchu00Util.file2str(this, "prjName.txt");
		}catch(Exception e){
			prjName = "tentekomai";
		}
        

        
		// Only the two flags below default to "0" when absent. The other extras keep whatever
		// getString returns, including null.
		Bundle extras = this.getIntent().getExtras();
		
		storeId = extras.getString("storeId");
		
		storeName = extras.getString("storeName");
		
		// The table number comes from a file, not from the extras, and stays "" if the read fails.
		tableNo = "";
		try{
			tableNo = Denchu00Util.file2str(this, "tableNo.txt");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		serverAddress = extras.getString("serverAddress");

		noDispTotal = extras.getString("noDispTotal");

		useForeignlang = extras.getString("useForeignlang");
		if(useForeignlang == null){
			useForeignlang = "0";
		}

		useStaffMode = extras.getString("useStaffMode");
		if(useStaffMode == null){
			useStaffMode = "0";
		}

		storeText.setText(storeName);
		tableNameText.setText("テーブルNo:" + tableNo);

		
		//menuPatternの問い合わせ
		String menuPatterns = searchMenuPatterns();
		
		//menuPatternの配列化（取得できなかった場合は空）
		menuPatternsArry = menuPatterns.equals("") ? new String[0] : menuPatterns.split("\\|");
		// Field [1] is shown and field [2] is the stay time. For example, a first record
		// "3,Lunch,90" adds "Lunch" and puts 90 in the stay-time box.
		ArrayAdapter menuPatternsAdapter = new ArrayAdapter(this, R.layout.dencyu_simple_spinner);
		for(int i=0; i<menuPatternsArry.length; i++){
			String[] menuPatternArry = menuPatternsArry[i].split(",");
			String menuPatternName = menuPatternArry[1];  //menuPatternName
			menuPatternsAdapter.add(menuPatternName);
			if(i == 0){
				String limitMin = menuPatternArry[2];  //limitMin
				//初期表示を設定(1番目のメニューパターンの滞在時間)
				limitMinText.setText(limitMin);
			}
		}
		
		// Once the spinner is laid out, it reports its initial selection through onItemSelected,
		// which can overwrite the stay-time box.
		MenuPatternSpinner.setAdapter(menuPatternsAdapter);
		
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		//カスタマー属性の問い合わせ
		String custProperties = searchCustProperties();
		
		// Each property record is "id,name,type,visible,mustInput". The three widget arrays are
		// sized to all records, so index i always refers to record i. Records that are not visible
		// leave null slots. An empty or failed reply gives no records.
		custPropertiesArry = custProperties.equals("") ? new String[0] : custProperties.split("\\|");
		propertySpinnerArry = new Spinner[custPropertiesArry.length];
		propertyDetailsAdapterArry = new ArrayAdapter[custPropertiesArry.length];
		propertyTextArry = new EditText[custPropertiesArry.length];
		if(!custProperties.equals("")){
			for(int i=0; i<custPropertiesArry.length; i++){
				String[] custPropertyArry = custPropertiesArry[i].split(",");
				String propertyId = custPropertyArry[0];
				String propertyName = custPropertyArry[1];
				String propertyType = custPropertyArry[2];
				String visible = custPropertyArry[3];
				String mustInput = custPropertyArry[4];
				if (visible.equals("1")){
					//属性名の表示
					TextView textView = new TextView(this);
					textView.setText(propertyName);
					textView.setTextSize(30);
					linearLayout.addView(textView);
					if (propertyType.equals("1")){//スピナの場合
						//属性の詳細の問い合わせ
						String propertyDetails = searchCustPropertyDetails(propertyId);
						// In the detail reply, the text before the first ":" holds "|"-separated
						// records. Field [4] of each record is the value shown in the spinner.
						String[] propertyDetailsArry0 = propertyDetails.split(":");
						String[] propertyDetailsArry = propertyDetailsArry0[0].split("\\|");
						//adapter
						propertyDetailsAdapterArry[i] = new ArrayAdapter(this, R.layout.dencyu_simple_spinner);
						for(int j=0; j<propertyDetailsArry.length; j++){
							String[] propertyDetailArry = propertyDetailsArry[j].split(",");
							String propertyValue = propertyDetailArry[4];
							propertyDetailsAdapterArry[i].add(propertyValue);
						}
						//spinの表示
						propertySpinnerArry[i] = new Spinner(this);
						propertySpinnerArry[i].setAdapter(propertyDetailsAdapterArry[i]);
						linearLayout.addView(propertySpinnerArry[i]);
					}else{//テキストボックスの場合
						propertyTextArry[i] = new EditText(this);
						propertyTextArry[i].setTextSize(30);
						linearLayout.addView(propertyTextArry[i]);
					}
				}
			}
		}
		
		// All property rows sit in one vertical layout inside the scroll view from the XML layout.
		custInfoScrollView.addView(linearLayout);

	    // 「決定」ボタンのリスナの設定
	    setSubmitButtonListenner();
	    
	    // 「戻る」ボタンのリスナの設定
	    setBackButtonListenner();
	    
	    // 利用者数・メニューパターンの設定メソッドのリスナの設定
	    setMenuPatternSpinnerListenner();

	    // 登録済の値の設定
	    setInputedValuse();

	}
	
	/**
	 * Works only after onCreate has built the widgets, because it writes into them. The
	 * CUSTPROPINFO1 reply is "custCnt,menuPatternNo,limitMin,mbReceiptNo". An empty reply means
	 * nothing is registered, so the defaults stay. The CUSTPROPINFO2 reply for that receipt is a
	 * comma-separated list of "propertyId<TAB>value" entries, which are matched to the visible
	 * properties by id.
	 */
	private void setInputedValuse() {
		
	    //当テーブルのオープン情報（未会計・登録済の客情報）
		String custPropInfo1 = getMbCustProperty("1", "");
		if(!custPropInfo1.equals("")){
			String[] custPropInfo1Arry = custPropInfo1.split(",");
			//値の設定
			custCntText.setText(custPropInfo1Arry[0]);
			// The registered pattern is matched by number in field [0]. If no pattern matches, the
			// spinner stays at position 0.
			String inputedMenuPatternNo = custPropInfo1Arry[1];
			//メニューパターンのポジションの設定
			for(int i=0; i<menuPatternsArry.length; i++){
				String menuPatternNo = menuPatternsArry[i].split(",")[0];
				if(menuPatternNo.equals(inputedMenuPatternNo)){
					MenuPatternSpinner.setSelection(i);
					break;
				}
			}
			limitMinText.setText(custPropInfo1Arry[2]);
			// Set after the selection, so the onItemSelected that follows keeps the registered
			// stay time instead of the pattern's default.
			limitMiNotChange = "1";
			String mbReceiptNo = custPropInfo1Arry[3];

			//顧客情報の詳細の取得
			String custPropInfo2 = getMbCustProperty("2", mbReceiptNo);
			String[] custPropInfo2Arry = custPropInfo2.split(",");
			//顧客属性
			String custPropertyArry[] = null;
			String propertyId = "";
			String propertyName = "";
			String propertyType = "";
			String visible = "";
			String mustInput = "";
			//顧客属性の値
			String custPropValueArry[] = null;
			String custPropId = "";
			String custPropValue = "";
			String custInputedPropValue = "";

			for(int i=0; i<custPropertiesArry.length; i++){
				custPropertyArry = custPropertiesArry[i].split(",");
				propertyId = custPropertyArry[0];
				propertyName = custPropertyArry[1];
				propertyType = custPropertyArry[2];
				visible = custPropertyArry[3];
				mustInput = custPropertyArry[4];
				if (!visible.equals("1")){//非表示の属性は入力欄がない
					continue;
				}
				if (propertyType.equals("1")){//スピナの場合
					for(int j=0; j<custPropInfo2Arry.length; j++){
						// The id and the value are separated by a tab character.
						custPropValueArry = custPropInfo2Arry[j].split("	");
						custPropId = custPropValueArry[0];
						custPropValue = custPropValueArry[1];
						if(custPropId.equals(propertyId)){
							custInputedPropValue = custPropValue;
							//カスタマー属性のポジションの設定
							int spnnerItemCnt = propertySpinnerArry[i].getCount();
							// Items are matched by their shown text, with no break, so the last
							// equal item is the one selected.
							for(int k=0; k<spnnerItemCnt; k++){
								String itemValue = (String)propertySpinnerArry[i].getItemAtPosition(k);
								if(custInputedPropValue.equals(itemValue)){
									propertySpinnerArry[i].setSelection(k);
								}
							}
						}
					}
				}else{//テキストボックスの場合
					for(int j=0; j<custPropInfo2Arry.length; j++){
						custPropValueArry = custPropInfo2Arry[j].split("	");
						custPropId = custPropValueArry[0];
						custPropValue = custPropValueArry[1];
						if(custPropId.equals(propertyId)){
							//カスタマー属性の値の設定
							propertyTextArry[i].setText(custPropValue);
						}
					}
				}
			}
		}

	}
	
	/**
	 * dataType "1" asks for the table's open info, and "2" asks for the detail entries of
	 * mbReceiptNo. The request runs on a worker thread, which is waited for, so the reply of this
	 * request is returned ("" on failure). A failure dialog is posted back to the UI thread
	 * through handler.
	 */
	private String getMbCustProperty(String dataType, String mbReceiptNo){
		
        //指定したテーブルの顧客情報を取得	
		URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet";
		String parameters = "";
		parameters = parameters + "?dataGetState=CUSTPROPINFO" + dataType;
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&tableNo=" + tableNo;
		parameters = parameters + "&mbReceiptNo=" + mbReceiptNo;
		// The URL field was reset just above, so each call builds a fresh query. Values are joined
		// as they are, and only the submit path runs them through encodeParam.
		this.URL = this.URL + parameters;

		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
		        	response = Denchu00Util.http2strGet(URL, prjName);
				} catch (Exception e) {
					// A null response marks failure for both the posted dialog and the value
					// returned.
					response = null;
				}
					// post()を用いて非同期タスク終了後の処理を定義
					handler.post(new Runnable() {
						public void run() {
							if (response == null) {
								Denchu00Util.showDialog(Denchu11InputCustInfo.this, "エラー",
	    								"送信に失敗しました。");
							}
						}
					});
				}
			});
		thread.start();
		// 応答を待ってから返す
		try {
			// Blocks the caller until the worker finishes, so response holds this request's reply
			// when it is read below.
			thread.join();
		} catch (InterruptedException e) {
			// An interrupted wait counts as failure as well.
			response = null;
		}

		return response == null ? "" : response;
		
	}
	
	//属性のメソッド呼出し
	private String searchCustProperties(){
		// On failure a dialog is shown and "" is returned, which callers take as no records.
		String strResult = "";
		String URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet";
		String parameters = "";
		parameters = parameters + "?dataGetState=CP";
		parameters = parameters + "&storeId=" + storeId;
		URL = URL + parameters;
		try {
			strResult = Denchu00Util.http2strGet(URL, prjName);
		} catch (Exception e) {
			Denchu00Util.showDialog(Denchu11InputCustInfo.this, "エラー",
					"送信に失敗しました。 ");
		}
		return strResult;
	}

	//属性詳細のメソッド呼出し
	private String searchCustPropertyDetails(String propertyId){
		// Follows the same failure rule as searchCustProperties: a dialog is shown and "" is
		// returned.
		String strResult = "";
		String URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet";
		String parameters = "";
		parameters = parameters + "?dataGetState=CPD";
		parameters = parameters + "&storeId=" + storeId;
		parameters = parameters + "&propertyId=" + propertyId;
		URL = URL + parameters;
		try {
			strResult = Denchu00Util.http2strGet(URL, prjName);
		} catch (Exception e) {
			Denchu00Util.showDialog(Denchu11InputCustInfo.this, "エラー",
					"送信に失敗しました。 ");
		}
		return strResult;
	}

	//メニューパターンのメソッド呼出し
	private String searchMenuPatterns(){
		// On failure it returns "", which leaves no patterns. The spinner is then empty, and
		// submit reports that no pattern is selected.
		String strResult = "";
		String URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet";
		String parameters = "";
		parameters = parameters + "?dataGetState=MENUPTN";
		parameters = parameters + "&storeId=" + storeId;
		URL = URL + parameters;
		try {
			strResult = Denchu00Util.http2strGet(URL, prjName);
		} catch (Exception e) {
			Denchu00Util.showDialog(Denchu11InputCustInfo.this, "エラー",
					"送信に失敗しました。 ");
		}
		return strResult;
	}

	// 「戻る」ボタンのリスナの設定
	private void setBackButtonListenner() {
		backButton.setOnClickListener(this);
	}
    
	// 「決定」ボタンのリスナの設定
	private void setSubmitButtonListenner() {
		submitButton.setOnClickListener(this);
	}
    
	// 利用者数・メニューパターンの設定メソッドのリスナの設定
	private void setMenuPatternSpinnerListenner() {
		MenuPatternSpinner.setOnItemSelectedListener(this);

	}

	public void onClick(View v) {
	    
		if (v == submitButton) {
	        
			//客数
			custCnt = custCntText.getText().toString();
			if(custCnt.equals("")){	//客数は必須
				Denchu00Util.showDialog(Denchu11InputCustInfo.this, "エラー",
						"客数が未入力です。");
		        	return;
			}
			
			//滞在時間(min)
			limitMin = limitMinText.getText().toString();
			// A blank stay time is sent as "0".
			if(limitMin.equals("")){	//客数のみ指定は可
				limitMin = "0";
			}
			
			//メニューパターンNO（内部コードの取得）
			int MenuPatternPosition = MenuPatternSpinner.getSelectedItemPosition();
			// getSelectedItemPosition returns -1 when the spinner has no items.
			if(MenuPatternPosition < 0){	//メニューパターンが取得できていない
				Denchu00Util.showDialog(Denchu11InputCustInfo.this, "エラー",
						"メニューパターンが未選択です。");
				return;
			}
			// The pattern's number is sent, not its name. For example, choosing position 1 with
			// record "5,Dinner,120" sends menuPatternNo=5.
			String menuPatternNo = menuPatternsArry[MenuPatternPosition].split(",")[0];  //menuPatternNo

			//カスタマー情報パラメータ作成

			String parameters = "";
			parameters = parameters + "storeId=" + storeId;
			parameters = parameters + "&tableNo=" + tableNo;
			parameters = parameters + "&custCnt=" + encodeParam(custCnt);
			parameters = parameters + "&dispID=" + "DROID_TABLE_SETUP_02";
			parameters = parameters + "&menuPatternNo=" + menuPatternNo;
			parameters = parameters + "&limitMin=" + encodeParam(limitMin);
			
			// Parameter names use the record index i, so skipped properties leave gaps. If
			// property 1 is hidden, for example, only property0_* and property2_* are sent.
			for(int i=0; i<custPropertiesArry.length; i++){
				String[] custPropertyArry = custPropertiesArry[i].split(",");
				String propertyId = custPropertyArry[0];
				String propertyName = custPropertyArry[1];
				String propertyType = custPropertyArry[2];
				String visible = custPropertyArry[3];
				String mustInput = custPropertyArry[4];
				
				String selectedProperty = "";
				// Only visible properties have a widget. A spinner value is always sent. A text
				// value is sent only when non-blank, and only text boxes are checked against
				// mustInput.
				if (!visible.equals("1")){//非表示の属性は送らない
					continue;
				}
				if (propertyType.equals("1")){//スピナの場合
					//選択された属性の値
					selectedProperty = (String)propertySpinnerArry[i].getSelectedItem();
					// The id goes in as it is; only the chosen value is URL-encoded.
					parameters = parameters + "&property" + i + "_No=" + propertyId;
					parameters = parameters + "&property" + i + "_value=" + encodeParam(selectedProperty);
				}else{//テキストボックスの場合
					selectedProperty = propertyTextArry[i].getText().toString();
					if(mustInput.equals("1") && selectedProperty.equals("")){	//必須属性のチェック
						Denchu00Util.showDialog(Denchu11InputCustInfo.this, "エラー",
								propertyName + "が未入力です。");
				    	return;
					}
					if(!selectedProperty.equals("")){
						parameters = parameters + "&property" + i + "_No=" + propertyId;
						parameters = parameters + "&property" + i + "_value=" + encodeParam(selectedProperty);
					}
				}
			}
	        
	        // Unlike the GET lookups, the form goes to a separate servlet as a POST body.
	        String URL = "http://" + serverAddress + "/POINT/TableTabSetUp_Servlet";
	        //Insert request
	    	String insResult;
	    	try{
	    		// A non-empty reply is taken as the receipt number. It is stored in recieptNo.txt
	    		// for later screens.
	    		insResult = Denchu00Util.http2strPost(URL, parameters, prjName);

	            if(!insResult.equals("")){
	                
	                try{
	                	Denchu00Util.str2file(this, insResult, "recieptNo.txt");
	                }catch(Exception e){
	                	// A failure to save shows a dialog, but the code still goes on to the menu
	                	// screen.
	                	Denchu00Util.showDialog(Denchu11InputCustInfo.this, "エラー",
	        	    			"レシート番号の保存に失敗しました。 ");
	                }
    			    Intent intent = new Intent(this, Denchu20Menu.class);

    			    intent.putExtra("storeId", storeId);
    			    intent.putExtra("storeName", storeName);
    			    // A table number of "0" is passed to the menu screen as "". The stored
    			    // tableNo.txt is left as it is.
    			    if(tableNo.equals("0")){
    			    	tableNo = "";
    			    }
    			    intent.putExtra("tableNo", tableNo);

					intent.putExtra("serverAddress", serverAddress);
					intent.putExtra("noDispTotal", noDispTotal);
					intent.putExtra("useForeignlang", useForeignlang);
					intent.putExtra("useStaffMode", useStaffMode);

				    //メニュー画面に遷移
    			    startActivity(intent);
    		    	// Removes this screen from the back stack, so going back from the menu doesn't
    		    	// return here.
    		    	finish();
	                
	            }else{
	            	Denchu00Util.showDialog(Denchu11InputCustInfo.this, "エラー",
	            			"顧客属性登録に失敗しました。");
	            }

	        } catch (Exception e) {
	            Denchu00Util.showDialog(Denchu11InputCustInfo.this, "エラー",
	            		"顧客属性登録に失敗しました。 ");
	        }	        
	        
	    } else if (v == backButton) {
        
        	Intent intent = new Intent(this, Denchu10Login.class);

        	intent.putExtra("storeId", storeId);
        	intent.putExtra("storeName", storeName);
		    if(tableNo.equals("0")){
		    	tableNo = "";
		    }

		    try{
		    	// Deletes the stored table number before going to login. A delete failure is only
		    	// logged.
		    	Denchu00Util.fileDelete(this, "tableNo.txt");
			}catch(Exception e){
				e.printStackTrace();
			}

			intent.putExtra("serverAddress", serverAddress);
			intent.putExtra("noDispTotal", noDispTotal);
			intent.putExtra("useForeignlang", useForeignlang);
			intent.putExtra("useStaffMode", useStaffMode);

		    //ログイン画面に遷移
		    startActivity(intent);
	    	finish();

        }
    }

	/**
	 * Fires for the initial selection and for each user change. For example, picking
	 * "5,Dinner,120" puts 120 in the stay-time box, unless the registered-value flag is set.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		//選択されたメニューパターンの滞在時間
		Spinner spinner = (Spinner) parent;
		int position = spinner.getSelectedItemPosition();
		// Field [2] of the selected record holds that pattern's default stay time.
		String limitMin = menuPatternsArry[position].split(",")[2];
		
		//表示値の変更が入ると「登録済の値」なので、値は変更しない
		if(limitMiNotChange.equals("1")){
			limitMiNotChange = "";
		//初回など指定のない状態なら設定値を変更
		}else{
			limitMinText.setText(limitMin);
		}
		

	}

	public void onNothingSelected(AdapterView<?> parent) {
		// ここは何も処理に行わない
	}

	/**
	 * Turns null into "" and otherwise form-encodes the text as UTF-8, so "a b&c" becomes
	 * "a+b%26c". The JVM is required to support UTF-8, so the catch branch is not expected to run.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
