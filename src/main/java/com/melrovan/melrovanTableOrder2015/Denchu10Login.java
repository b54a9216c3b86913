/*
 * Runs the login screen of a table-ordering client, which checks a store, staff code, password and
 * table number against a POS server over HTTP and then opens the menu, the customer-info screen or
 * the setup screen. onCreate loads settings from ini.txt and may skip the form: if a saved receipt
 * number and table number are still valid on the server, it goes straight to the menu. onClick
 * checks the form, calls staffCheck, saves ini.txt and tableNo.txt, asks checkOrderSheetExist
 * which screen comes next, and passes the server, store and language flags on as Intent extras.
 */
package com.melrovan.melrovanTableOrder2015;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class Denchu10Login extends Activity implements
		android.view.View.OnClickListener {

	EditText storeText, staffText, passText, tableNoText;
	Button submitButton;
	CheckBox useForeignlangChk,useStaffChk;

	String storeId = "";
	String storeName = "";
	String staff = "";
	String pass = "";
	String tableNo = "";
	String URL = "";
	String response = "";
	Denchu00Util utilDroidOrder;
	Handler handler = new Handler();
	String DispId = "";
	String serverAddress = "";
	String prjName = "";
	String realUseOK = "";
	String noDispTotal = "";
	String useForeignlang = "";
	String useStaffMode = "";
	int runSubmit = 0;
	/**
	 * Holds the server's CUSTINFO_INPUT answer from onCreate; onClick compares it with "1" and
	 * then overwrites it with the result of the order-sheet check.
	 */
	String mstInputCustInfo="";
	

	String iniInfo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// コンポーネント定義 ＋初期処理
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		submitButton = (Button) findViewById(R.id.submit);
		storeText = (EditText) findViewById(R.id.store);
		staffText = (EditText) findViewById(R.id.staffCd);
		passText = (EditText) findViewById(R.id.pass);
		tableNoText = (EditText) findViewById(R.id.tableNo);
		useForeignlangChk = (CheckBox) findViewById(R.id.chkUseForeignlang);
		useStaffChk = (CheckBox) findViewById(R.id.chkUseStaff);

		utilDroidOrder = new Denchu00Util();

		// プロジェクト名（読込失敗時はpos）
		prjName = "";
		
		
		try {
			// If prjName.txt cannot be read, the project name falls back to "pos" and is passed
			// with every HTTP request.
			prjName = utilDroidOrder.file2str(this,"prjName.txt");
		} catch (Exception e) { 
			prjName = "pos" ;
		}
		
		Bundle extras = getIntent().getExtras();
		// If no extras were sent, getString throws; the catch leaves DispId, useForeignlang and
		// useStaffMode as "", so both checkboxes stay unchecked.
		try {
			DispId = extras.getString("DispId");
			if (DispId == null)
				DispId = "";
			
			useForeignlang=extras.getString("useForeignlang");
			if(useForeignlang==null) useForeignlang="0";

			useStaffMode=extras.getString("useStaffMode");
			if(useStaffMode==null) useStaffMode="0";
		} catch (Exception e) {
		}
		if (useForeignlang.equals("1")) {
			useForeignlangChk.setChecked(true);
		} 
		if (useStaffMode.equals("1")) {
			useStaffChk.setChecked(true);
		} 

		// 設定ファイル読込
		try {
			// ini.txt holds comma-separated fields in the order onClick writes them: storeId,
			// serverAddress, realUseOK, staff, pass, tableNo, noDispTotal. The tableNo field at
			// index 5 is skipped here.
			iniInfo = utilDroidOrder.file2str(this,"ini.txt");
						String dataArry[] = iniInfo.split(",");
			storeId = dataArry[0];
			serverAddress = dataArry[1];
			realUseOK = dataArry[2];
			staff = dataArry[3];
			pass = dataArry[4];
			noDispTotal = dataArry[6];

		} catch (Exception e) {
			// Defaults apply only when serverAddress was never read. A file with just three fields
			// keeps its store, server and realUseOK values, and the missing index throws before
			// noDispTotal is set, so it stays "".
			if (serverAddress.equals("")) {
				storeId = "470005";
				serverAddress = "pos-server.example";
				realUseOK = "1";
				staff = "1";
				pass = "1111";
				noDispTotal = "0";
			}
		}
		
		if (!storeId.equals("")) {
			// Needs storeId and serverAddress, so it runs only once settings exist.
			mstInputCustInfo = checkMstInputCustInfo();
		}
		
		

		// 起動時、伝票番号とテーブル番号が保存済みの場合は即メニュー表示

		if (DispId.equals("")  && !storeId.equals("")) {
			// 店舗IDを表示
			storeText.setText(storeId);

			String mbReceiptNo = "";
			
			try {
				mbReceiptNo = utilDroidOrder.file2str(this,"recieptNo.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}

			tableNo = "";
			try {
				tableNo = utilDroidOrder.file2str(this,"tableNo.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A saved receipt number and table number mean an order may still be open, so MRNCHECK
			// asks the server whether that receipt is still active for the table.
			if (!mbReceiptNo.equals("") && !tableNo.equals("")) {
				// 伝票番号をチェック
				String parameters = "";
				parameters += "?dataGetState=MRNCHECK&storeId=" + storeId;
				parameters += "&tableNo=" + tableNo + "&mbReceiptNo="
						+ mbReceiptNo;
				String URL = "http://" + serverAddress + "/pos/SPODR_F_Servlet"; 
				URL += parameters;

				String ResultCode = "";

				try {
					ResultCode = utilDroidOrder.http2strGet(URL,
							prjName);
				} catch (Exception e) {
					utilDroidOrder.showDialog(this, "エラー",
							"伝票番号の検索に失敗しました。 ");
				}

				// If the request failed, ResultCode stays "" and matches neither branch, so the
				// saved files are kept for the next launch.
				if (ResultCode.equals("OK")) {
					// 担当者チェック
					
					if (staffCheck()) {

						Intent intent = new Intent(this,
								Denchu20Menu.class);

						intent.putExtra("serverAddress", serverAddress);

						intent.putExtra("noDispTotal", noDispTotal);

						intent.putExtra("storeId", storeId);
						intent.putExtra("storeName", storeName);

						startActivity(intent);
						finish();
					}
				} else if (ResultCode.equals("NG")) {
					// 精算済みの伝票番号とテーブル番号は破棄する
					mbReceiptNo = "";
				}

			}
			// Removes both files when either one is missing, or when the server answered NG.
			if (mbReceiptNo.equals("") || tableNo.equals("")) {
				try {
					utilDroidOrder.fileDelete(this,"tableNo.txt");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					utilDroidOrder.fileDelete(this,"recieptNo.txt");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {

			// Returning from the menu with DispId "Menu" pre-fills the store and staff fields.
			if (DispId.equals("Menu")) {
				// 店舗IDと担当者を表示
				storeText.setText(storeId);
				staffText.setText(staff);
			}
		}

		setSubmitButtonListenner();

		// 初期カーソル位置
		staffText.requestFocus();

	}

	// 担当者チェック（成功時は店舗名を取得）
	private boolean staffCheck() {

		boolean ret = false;
		
		String URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet"; 
		

		

		String parameters = "";

		parameters += "?dataGetState=P";
				
		// 店舗ID
		parameters += "&storeId=" + storeId;

		// 担当者・パスワード
		parameters += "&employeeId=" + Uri.encode(staff);
		parameters += "&pass=" + Uri.encode(pass);

		URL += parameters;

		try {
			response = utilDroidOrder.http2strGet(URL, prjName);
			
			// The first tab-separated field is the store name. For example, "A\tB" sets storeName
			// to "A". An empty response splits to [""] and shows the credential error. "NotOpen"
			// has a non-empty first field, so it reaches the second branch.
			String strAry[] = response.split("\t");	
					
			if(strAry[0].equals("")) {
				utilDroidOrder.showDialog(this, "エラー", "スタッフCDかパスワードに誤りがあります。");
			} else if (response.equals("NotOpen")){
				utilDroidOrder.showDialog(this, "エラー",
						"POSで開店処理を行ってください。");
			} else {

				storeName = strAry[0];
				
				ret = true;
			}
		} catch (Exception e) {
			utilDroidOrder.showDialog(this, "エラー",
					"送信に失敗しました。 ");
		}
		return ret;

	}
	
	
	/**
	 * Returns "" if the request fails, after the error dialog, so mstInputCustInfo will not equal
	 * "1".
	 */
	private String checkMstInputCustInfo() {
		String response="";
		
		URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet";

		String parameters = "";

		parameters += "?dataGetState=CUSTINFO_INPUT";
				
		// 店舗ID
		parameters += "&storeId=" + storeId;

		URL += parameters;

		try {
			response = utilDroidOrder.http2strGet(URL, prjName);
			
		} catch (Exception e) {
			utilDroidOrder.showDialog(this, "エラー",
					"送信に失敗しました。 ");
			e.printStackTrace();
		}
		return response;

	}
	
	
	

	/**
	 * Returns null only when the HTTP call throws, which onClick treats as a signal to stay on
	 * this screen. Otherwise it returns the server's text, which onClick reads as either
	 * "mstInputCustInfo" or a receipt number.
	 */
	private String checkOrderSheetExist() {

		String parameters = "";
		parameters += "?dataGetState=S&storeId=" + storeId;
		parameters += "&tableNo=" + tableNo;

		String URL = "http://" + serverAddress + "/POINT/SPODR_F_Servlet"; 
		URL += parameters;

		String ResultCode = "";

		try {
			ResultCode = utilDroidOrder.http2strGet(URL,
					prjName);
		} catch (Exception e) {
			utilDroidOrder.showDialog(this, "エラー",
					"テーブルNoの登録に失敗しました。 ");
			return null;
		}

		return ResultCode;
	}

	private void setSubmitButtonListenner() {

		submitButton.setOnClickListener(this);
	}

	public void onClick(View view) {

		if (view == submitButton) {
			// The button stays disabled while the blocking checks run, and it is re-enabled on
			// every path that returns without leaving the screen.
			submitButton.setClickable(false);
			// 入力値を取得
			storeId = storeText.getText().toString();
			staff = staffText.getText().toString();
			pass = passText.getText().toString();
			tableNo = tableNoText.getText().toString();

			int intStore;

			// 入力チェック
			if (!realUseOK.equals("1")) {
				boolean invalidStore;
				try {
					intStore = Integer.parseInt(storeId);
					invalidStore = (intStore > 100) && (intStore < 900000);
				} catch (NumberFormatException e) {
					invalidStore = true;
				}
				if (invalidStore) {
					utilDroidOrder.showDialog(this, "NG", "店舗番号が無効です。");
					submitButton.setClickable(true);
					return;
				}
			}

			if (tableNo.equals("")) {
				utilDroidOrder.showDialog(this, "NG",
						"テーブルNoが未入力です。");
				submitButton.setClickable(true);
				return;

			}

			// 外国語使用チェック
			if (useForeignlangChk.isChecked()) {
				useForeignlang = "1";
			} else {
				useForeignlang = "0";
			}

			// 店舗番号480000～480099は強制的に外国語使用
			int storeNo = -1;
			// A non-numeric store ID leaves storeNo at -1, so it is never forced. For example,
			// "480050" forces useForeignlang to "1", while "480100" leaves it as the checkbox set
			// it.
			try {
				storeNo = Integer.parseInt(storeId);
			} catch (NumberFormatException e) {
			}
			if((storeNo>=480000) && (storeNo<480100)){
				useForeignlang = "1" ;
			}

			// スタッフモード使用チェック
			if (useStaffChk.isChecked()) {
				useStaffMode = "1";
			} else {
				useStaffMode = "0";
			}

			// メニュー画面へ
			Intent intent;
			// One fixed combination of store, staff and password opens the setup screen without
			// contacting the server.
			if (storeId.equals("999999") && staff.equals("99")
					&& pass.equals("0000")) {
				intent = new Intent(this, Denchu99SetUp.class);

				startActivity(intent);
				finish();
			} else if (staffCheck()) {
				
				String configData;
				// The settings are written back in the same field order that onCreate reads at
				// startup.
				configData = storeId + "," + serverAddress + "," + realUseOK
						+ "," + staff + "," + pass
						+ "," + tableNo + "," + noDispTotal; 

				try {
					utilDroidOrder.str2file(this, configData,"ini.txt");
				} catch (Exception e) {
					utilDroidOrder.showDialog(this, "エラー", "更新に失敗しました。 ");
				}

				String OrderSheetExist =  checkOrderSheetExist();
				if(OrderSheetExist == null) {	// 登録に失敗した場合はログイン画面に留まる
					submitButton.setClickable(true);
					return;
				}
				
				// If the server answers "mstInputCustInfo", the customer-info screen comes next.
				// Any other answer is saved as the receipt number, but only when CUSTINFO_INPUT
				// returned "1".
				if(OrderSheetExist.equals("mstInputCustInfo")) {
					mstInputCustInfo="1";
				} else {
					if(mstInputCustInfo.equals("1")) {					
						try {
							utilDroidOrder.str2file(this, OrderSheetExist,"recieptNo.txt");
						} catch (Exception e) {
							utilDroidOrder.showDialog(this, "エラー",
									"レシート番号の保存に失敗しました。 ");
						}
					}
					
					mstInputCustInfo="0";
				}
				
				if(!mstInputCustInfo.equals("1")) {				
					intent = new Intent(this, Denchu20Menu.class);
					
				}else {
					intent = new Intent(this, Denchu11InputCustInfo.class);					
				}
				
				intent.putExtra("serverAddress", serverAddress);
				intent.putExtra("storeId", storeId);
				intent.putExtra("storeName", storeName);
				intent.putExtra("noDispTotal", noDispTotal);

				// Saving tableNo.txt here, together with recieptNo.txt, is what lets onCreate skip
				// the login on the next launch.
				try {
					utilDroidOrder.str2file(this, tableNo,"tableNo.txt");
				} catch (Exception e) {
					utilDroidOrder.showDialog(this, "エラー",
							"テーブル番号の保存に失敗しました。 ");
				}

				intent.putExtra("useForeignlang", useForeignlang);
				intent.putExtra("useStaffMode", useStaffMode);

				startActivity(intent);
				finish();
			}

			// Reached after a failed staffCheck, so the user can correct the input and try again.
			submitButton.setClickable(true);
			return;
		}
	}
	
}
