/*
 * Robolectric tests for start-up, setup, login, resume and the customer info form, run against the
 * local POS server through the AppTestBase helpers. Results are read back from the app's private
 * files, the latest dialog and the server's own state queries. Store 470006 goes from login
 * straight to the menu, while 470005 first passes through the customer info form. Tests that touch
 * server state mostly use a table number of their own, so one test's open table does not affect
 * another.
 */
package com.melrovan.melrovanTableOrder2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1-5: start, setup, login, resume and customer info. */
public class LoginTest extends AppTestBase {

	@Test
	public void launcherOpensLoginWithStoreFromSettings() throws Exception {
		ini("470006", "");
		Denchu10Login login = start(Denchu10Login.class, new Intent());
		assertEquals("470006", text(login, R.id.store));
		// Inflating every layout once makes a broken resource fail here rather than deep inside a
		// later flow.
		int[] layouts = {R.layout.amountinput, R.layout.dencyu_simple_spinner, R.layout.inputcustinfo,
				R.layout.itemlist, R.layout.login, R.layout.menu, R.layout.orderlist, R.layout.sendorder,
				R.layout.setup, R.layout.staffcall, R.layout.toast_layout};
		for (int layout : layouts) {
			LayoutInflater.from(login).inflate(layout, null);
		}
	}

	@Test
	public void setupSavesSettingsAndReturnsToLogin() throws Exception {
		// The test expects these credentials to open the setup screen instead of the menu.
		Denchu10Login login = start(Denchu10Login.class, new Intent());
		type(login, R.id.store, "999999");
		type(login, R.id.staffCd, "99");
		type(login, R.id.pass, "0000");
		type(login, R.id.tableNo, "1");
		click(login, R.id.submit);
		Denchu99SetUp setup = next(login, Denchu99SetUp.class);
		type(setup, R.id.store, "470006");
		type(setup, R.id.serverAddress, server());
		// With the project name left empty, the test expects prjName.txt to hold "tentekomai" and
		// the next login screen to pick it up.
		type(setup, R.id.projectName, "");
		type(setup, R.id.staffCd, "1");
		type(setup, R.id.pass, "1111");
		type(setup, R.id.tableNo, "4");
		((CheckBox) setup.findViewById(R.id.chkRealUseOK)).setChecked(true);
		click(setup, R.id.update);
		// The fields are in the same order that ini() writes: store, server, real-use flag 1,
		// staff, password, table 4 and a trailing 0.
		assertEquals("470006," + server() + ",1,1,1111,4,0", file("ini.txt"));
		assertEquals("tentekomai", file("prjName.txt"));
		Denchu10Login again = next(setup, Denchu10Login.class);
		assertEquals("470006", text(again, R.id.store));
		assertEquals("tentekomai", again.prjName);
		type(again, R.id.staffCd, "1");
		type(again, R.id.pass, "1111");
		type(again, R.id.tableNo, "4");
		click(again, R.id.submit);
		next(again, Denchu20Menu.class);
	}

	@Test
	public void loginOpensMenuOrCustomerInfo() throws Exception {
		Denchu10Login login = login("470006", "5");
		Denchu20Menu menu = next(login, Denchu20Menu.class);
		// Before opening the menu, login has saved the typed table to tableNo.txt.
		assertEquals("5", file("tableNo.txt"));
		assertEquals("メルロバン駅前店", menu.storeName);
		// The same table under store 470005 leads to the customer info form instead.
		next(login("470005", "5"), Denchu11InputCustInfo.class);
	}

	@Test
	public void loginErrors() throws Exception {
		// Each row holds store, table, password and expected dialog; after each failure the loop
		// also checks that no screen was started.
		String[][] cases = {
				{"470006", "", "1111", "テーブルNoが未入力です。"},
				{"470006", "6", "9999", "スタッフCDかパスワードに誤りがあります。"},
				{"470007", "6", "1111", "POSで開店処理を行ってください。"}};
		for (String[] c : cases) {
			ini(c[0], "");
			Denchu10Login login = start(Denchu10Login.class, new Intent());
			type(login, R.id.staffCd, "1");
			type(login, R.id.pass, c[2]);
			type(login, R.id.tableNo, c[1]);
			click(login, R.id.submit);
			assertEquals(c[3], dialog());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
		// real use off: a store number between 101 and 899999 is refused
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(), "470006," + server() + ",0,1,1111,,0", "ini.txt");
		Denchu10Login login = start(Denchu10Login.class, new Intent());
		// Only the table is typed, because the refusal comes from the store number once the
		// real-use field is 0.
		type(login, R.id.tableNo, "6");
		click(login, R.id.submit);
		assertEquals("店舗番号が無効です。", dialog());
		assertNull(shadowOf(login).getNextStartedActivity());
		// no server at the address
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(), "470006,127.0.0.1:9,1,1,1111,,0", "ini.txt");
		login = start(Denchu10Login.class, new Intent());
		type(login, R.id.staffCd, "1");
		type(login, R.id.pass, "1111");
		type(login, R.id.tableNo, "6");
		click(login, R.id.submit);
		// The expected message ends with a space, and the comparison is exact.
		assertEquals("送信に失敗しました。 ", dialog());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void resumeGoesToMenuOrDropsSettledPair() throws Exception {
		// The S query returns the receipt number the server holds for table 7, which is then saved
		// as if a session were in progress.
		String receipt = pos("dataGetState=S&storeId=470006&tableNo=7");
		ini("470006", "7");
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(), "7", "tableNo.txt");
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(), receipt, "recieptNo.txt");
		// Because both saved files match the server, simply launching login moves on to the menu
		// without anything being typed.
		next(start(Denchu10Login.class, new Intent()), Denchu20Menu.class);

		// The server does not hold 999 as an open receipt, so login stays put and deletes both
		// saved files.
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(), "999", "recieptNo.txt");
		Denchu10Login login = start(Denchu10Login.class, new Intent());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.getFileStreamPath("recieptNo.txt").exists());
		assertFalse(login.getFileStreamPath("tableNo.txt").exists());
	}

	@Test
	public void customerInfoOpensTableAndShowsItAgain() throws Exception {
		Denchu20Menu menu = menu("470005", "8", 1, null);
		String receipt = file("recieptNo.txt");
		// The server record reads count 3, pattern 2 (spinner position 1), the 90-minute default
		// limit and the receipt.
		assertEquals("3,2,90," + receipt, pos("dataGetState=CUSTPROPINFO1&storeId=470005&tableNo=8"));
		// five taps on the hidden button lead back to login, then to the form of the open table
		for (int i = 0; i < 5; i++) {
			click(menu, R.id.BtnInfoInput);
		}
		Denchu10Login login = next(menu, Denchu10Login.class);
		type(login, R.id.staffCd, "1");
		type(login, R.id.pass, "1111");
		type(login, R.id.tableNo, "8");
		click(login, R.id.submit);
		Denchu11InputCustInfo info = next(login, Denchu11InputCustInfo.class);
		// Reopening the form fills it from the server record rather than leaving it blank.
		assertEquals("3", text(info, R.id.cnt));
		assertEquals(1, ((Spinner) info.findViewById(R.id.SpinnerMenuPattern)).getSelectedItemPosition());
		assertEquals("90", text(info, R.id.limitMin));
		assertEquals("田中", info.propertyTextArry[1].getText().toString());
		click(info, R.id.back);
		next(info, Denchu10Login.class);
	}

	@Test
	public void customerInfoChecksRequiredFields() throws Exception {
		Denchu11InputCustInfo info = next(login("470005", "9"), Denchu11InputCustInfo.class);
		((Spinner) info.findViewById(R.id.SpinnerMenuPattern)).setSelection(1);
		idle();
		// Selecting pattern position 1 fills the limit with 90 before anything is submitted.
		assertEquals("90", text(info, R.id.limitMin));
		click(info, R.id.submit);
		assertEquals("客数が未入力です。", dialog());
		type(info, R.id.cnt, "2");
		click(info, R.id.submit);
		assertEquals("お名前が未入力です。", dialog());
		// Neither failed check sent anything, so the server holds no customer record for table 9.
		assertTrue(pos("dataGetState=CUSTPROPINFO1&storeId=470005&tableNo=9").isEmpty());
	}

	@Test
	public void customerInfoWithoutServerStaysOnForm() throws Exception {
		Intent intent = shadowOf(login("470005", "10")).getNextStartedActivity();
		// Replacing serverAddress in the intent makes the form's initial load fail, so the send
		// error is shown as soon as the form starts.
		intent.putExtra("serverAddress", NO_SERVER);
		Denchu11InputCustInfo info = start(Denchu11InputCustInfo.class, intent);
		assertEquals("送信に失敗しました。", dialog());
		type(info, R.id.cnt, "2");
		click(info, R.id.submit);
		// With the load failed, the test expects the pattern check to be the next one to refuse.
		assertEquals("メニューパターンが未選択です。", dialog());
		assertNull(shadowOf(info).getNextStartedActivity());
	}
}
