/*
 * Lets the user edit setup values by loading them from two stored text files into form fields and
 * writing them back when the update button is pressed. onCreate reads ini.txt as one
 * comma-separated line (store, server, real-use flag, staff code, password, table number, no-total
 * flag) and reads prjName.txt as the project name. onClick rebuilds that line in the same order,
 * saves both files, then opens the login screen and closes this one.
 */
package com.melrovan.melrovanTableOrder2015;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/*
 * Activity for the SetUp screen.
 * Each setting is changed and saved in ini.txt and prjName.txt .
 * Implemented the OnClickListener .
 * If you press the update button, the settings are saved to the files and the login screen Denchu10Login is displayed.
 * @see Denchu10Login
 */
public class Denchu99SetUp extends Activity implements View.OnClickListener {

	/**
	 * Form fields are bound in onCreate and read back in onClick.
	 */
	EditText storeText,serverText,projectText,staffText,passText,tableNoText;

	Button updateButton;
	CheckBox realUseOKChk,noTotalChk;

	/**
	 * Holds the project name read from prjName.txt, replaced on update by the value that is
	 * written back.
	 */
	String prjName = "";

	public void onCreate(Bundle savedInstanceState){
		super.onCreate( savedInstanceState );

		setContentView(R.layout.setup);

		updateButton = (Button)this.findViewById(R.id.update);		
		storeText = (EditText)this.findViewById(R.id.store);		
		serverText = (EditText)this.findViewById(R.id.serverAddress);
		projectText = (EditText)this.findViewById(R.id.projectName);
		realUseOKChk = (CheckBox)this.findViewById(R.id.chkRealUseOK);

		noTotalChk = (CheckBox)this.findViewById(R.id.chkNoTotal);

		staffText = (EditText)this.findViewById(R.id.staffCd);
		passText = (EditText)this.findViewById(R.id.pass);
		tableNoText = (EditText)this.findViewById(R.id.tableNo);


		setSubmitButtonListenner();

		storeText.setFocusable(true);

		// 初期設定値の読み込み
		String[] dataArry = null;
		// A missing file or a line with fewer than six fields throws into the catch, where only
		// the server field gets the fallback. For example, with "A,B", store and server are set,
		// index 2 then throws, and server is overwritten.
		try
		{
			// 設定ファイルの読み込み設定
			dataArry = Denchu00Util.file2str(this, "ini.txt").split(",");
			storeText.setText(dataArry[0]);
			serverText.setText(dataArry[1]); 
			
			// Only the exact text "1" checks the box, and any other value leaves the layout's
			// default state.
			if(dataArry[2].equals("1")){
				realUseOKChk.setChecked(true);        		 
			}

			// 7番目の項目は古い設定ファイルには無い
			if(dataArry.length >= 7 && dataArry[6].equals("1")){
				noTotalChk.setChecked(true);        		 
			}

			staffText.setText(dataArry[3]);
			passText.setText(dataArry[4]);
			tableNoText.setText(dataArry[5]);

		} catch(Exception e) {
			serverText.setText("server.example");        	 
		}

		// 設定ファイルからプロジェクトの読み込み設定
		try
		{   
			prjName = Denchu00Util.file2str(this, "prjName.txt");
			projectText.setText(prjName);
		}catch(Exception e){
			projectText.setText("pos");
		}
	}

	private void setSubmitButtonListenner(){
		updateButton.setOnClickListener(this);		
	}

	public void onClick(View v){
		if(v == updateButton){
			/*提交数据*/

			String store = storeText.getText().toString();
			String serverUrl = serverText.getText().toString();		
			String staffCd = staffText.getText().toString();
			String pass = passText.getText().toString();
			String tableNo = tableNoText.getText().toString();
			String realUseOK = null;
			String noDispTotal = null;// 決算の表示でトータル表示をしないか否か。

			if (realUseOKChk.isChecked()) {
				realUseOK = "1";
			}else{
				realUseOK = "0";
			}

			if (noTotalChk.isChecked()) {
				// トータル表示をしない場合１
				noDispTotal = "1";
			}else{
				noDispTotal = "0";
			}

			// The field order must match the indexes read in onCreate. A comma typed into any
			// field would shift every later field when the line is read back.
			String dispStr = store+","+serverUrl+","+realUseOK+","+staffCd+","+pass+","+tableNo+","+noDispTotal;

			/* Write the contents to the server configuration file */

			try
			{
				Denchu00Util.str2file(this, dispStr, "ini.txt");
			} catch (Exception e)
			{
				// After the dialog, execution goes on to save the project name and open the login
				// screen.
				Denchu00Util.showDialog(this, "エラー", "更新に失敗しました\ufffd?");
			}
			/* Write the contents to the save project configuration file */

			try
			{
				prjName = projectText.getText().toString();
				// なにもはいってないとtentekomaiになる
				if(prjName.equals("")){
					prjName = "tentekomai";
				}
				Denchu00Util.str2file(this, prjName, "prjName.txt");

			}catch(Exception e){

			}

			// DroidOrderログイン画面に遷移
			Intent intent = new Intent( this,Denchu10Login.class);
			this.startActivity( intent );

			// Finishing this screen after starting the login screen keeps it off the back stack.
			this.finish();
		}
	}
}
