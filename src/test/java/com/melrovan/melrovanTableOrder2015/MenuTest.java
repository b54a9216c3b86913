/*
 * Tests of the menu screen and the screens it opens: language buttons, staff-mode table switching,
 * staff calls and the time-limit extension on the item list, all run through the AppTestBase
 * helpers. Several tests run a screen's refleshDisp task by hand instead of waiting for its timer.
 * They also set serverAddress to NO_SERVER to reach failure paths. Timers of screens that are left
 * behind are either checked with destroyStopsTimer or cancelled.
 */
package com.melrovan.melrovanTableOrder2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import org.junit.Test;

/** Jobs 6, 7, 13 and 14: menu screen, staff mode, staff call and time limit. */
public class MenuTest extends AppTestBase {

	@Test
	public void menuShowsCourseAndSwitchesLanguage() throws Exception {
		// Ticking the foreign-language box at login makes the language buttons appear; pattern
		// position 1 gives the course whose comment is checked next.
		Denchu20Menu menu = menu("470005", "40", 1, null, R.id.chkUseForeignlang);
		assertEquals("　食べ放題コース", text(menu, R.id.TxtComment));
		assertEquals("テーブル : 40", text(menu, R.id.storename));
		assertEquals("お会計", text(menu, R.id.BtnOrderCheck));
		assertTrue(shown(menu, R.id.submit2));
		// The selected language 0 shows only its selected button, language 1 shows only its
		// unselected one, and language 2 shows neither.
		assertTrue(shown(menu, R.id.lang0) && !shown(menu, R.id.lang0Unselected));
		assertTrue(shown(menu, R.id.lang1Unselected) && !shown(menu, R.id.lang1));
		assertFalse(shown(menu, R.id.lang2) || shown(menu, R.id.lang2Unselected));
		assertEquals("English", text(menu, R.id.lang1Unselected));

		// Switching language relabels the bill button and the table caption together.
		click(menu, R.id.lang1Unselected);
		assertEquals("Bill", text(menu, R.id.BtnOrderCheck));
		assertEquals("Table : 40", text(menu, R.id.storename));
		assertTrue(shown(menu, R.id.lang1) && shown(menu, R.id.lang0Unselected));
	}

	@Test
	public void regularMenuHidesSecondMenuButton() throws Exception {
		// Without the language checkbox, even the language 0 button stays hidden.
		Denchu20Menu menu = menu("470006", "41", 0, null);
		assertFalse(shown(menu, R.id.submit2));
		assertTrue(shown(menu, R.id.BtnStaffCall));
		assertFalse(shown(menu, R.id.lang0));
	}

	@Test
	public void staffModeListsTablesAndSwitchesTable() throws Exception {
		// Table 43 is opened on the server first so that it appears in the staff table list.
		String receipt43 = pos("dataGetState=S&storeId=470006&tableNo=43");
		Denchu20Menu menu = menu("470006", "42", 0, null, R.id.chkUseStaff);
		Spinner tables = (Spinner) menu.findViewById(R.id.SpinnerTableNo);
		// The loop finds the spinner row that holds "43", since the list order comes from the
		// server.
		int row = -1;
		for (int i = 0; i < tables.getCount(); i++) {
			if (tables.getItemAtPosition(i).equals("43")) row = i;
		}
		tables.setSelection(row);
		idle();
		// Choosing a table rewrites ini.txt with six fields and no trailing 0, unlike the seven
		// fields ini() wrote.
		assertEquals("470006," + server() + ",1,1,1111,43", file("ini.txt"));
		assertEquals("43", file("tableNo.txt"));
		assertEquals(receipt43, file("recieptNo.txt"));

		pos("dataGetState=S&storeId=470006&tableNo=44");
		// Running refleshDisp directly reloads the list at once: newly opened table 44 is listed,
		// while the selection stays on 43.
		menu.new refleshDisp().run();
		idle();
		boolean listed = false;
		for (int i = 0; i < tables.getCount(); i++) {
			listed |= tables.getItemAtPosition(i).equals("44");
		}
		assertTrue(listed);
		assertEquals("43", tables.getSelectedItem());
		// a failed refresh leaves one blank row, which switches no table
		menu.serverAddress = NO_SERVER;
		menu.new refleshDisp().run();
		idle();
		// This screen's send error adds the English text after a newline.
		assertEquals("送信に失敗しました。 \n(Send Error)", dialog());
		assertEquals("43", file("tableNo.txt"));
		menu.serverAddress = server();

		// staff mode lasts through a staff call; the menu left behind stops its timer
		click(menu, R.id.BtnStaffCall);
		// destroyStopsTimer schedules on the timer and expects an IllegalStateException, which a
		// java.util.Timer throws only once it has been cancelled.
		destroyStopsTimer(menu, menu.timer);
		Denchu80StaffCall call = next(menu, Denchu80StaffCall.class);
		click(call, R.id.call);
		Denchu20Menu back = next(call, Denchu20Menu.class);
		assertTrue(shown(back, R.id.SpinnerTableNo));
		// This menu is never destroyed, so its timer is cancelled by hand.
		back.timer.cancel();
	}

	@Test
	public void staffCallSendsChosenComment() throws Exception {
		Denchu20Menu menu = menu("470006", "45", 0, null, R.id.chkUseForeignlang);
		assertTrue(shown(menu, R.id.lang0));
		click(menu, R.id.BtnStaffCall);
		Denchu80StaffCall call = next(menu, Denchu80StaffCall.class);
		Spinner comments = (Spinner) call.findViewById(R.id.sprComment);
		// Of the three comments, position 2 is the one the server log is expected to contain.
		assertEquals(3, comments.getCount());
		comments.setSelection(2);
		idle();
		click(call, R.id.call);
		next(call, Denchu20Menu.class);
		// The log line shows that the call reached the server with store, table and comment text.
		assertTrue(serverLog().contains("store 470006 table 45: おしぼりをください"));

		click(menu, R.id.BtnStaffCall);
		Denchu80StaffCall again = next(menu, Denchu80StaffCall.class);
		// a call that fails stays on the screen with its dialog
		again.serverAddress = NO_SERVER;
		click(again, R.id.call);
		assertEquals("送信に失敗しました。 ", dialog());
		assertNull(shadowOf(again).getNextStartedActivity());
		again.serverAddress = server();
		click(again, R.id.back);
		// the store's unset base language still shows its button on the menu it returns to
		assertTrue(shown(next(again, Denchu20Menu.class), R.id.lang0));
		// Leaving with back sends no call, so the other comment never reaches the log.
		assertFalse(serverLog().contains("table 45: お水をください"));
	}

	@Test
	public void timeLimitAsksForExtension() throws Exception {
		// A limit of "0" minutes makes the course already expired when the item list opens.
		Denchu20Menu menu = menu("470005", "46", 1, "0");
		click(menu, R.id.submit);
		Denchu40ItemList list = next(menu, Denchu40ItemList.class);
		assertTrue(shown(list, R.id.LLWifi_area));
		assertEquals("時間を延長しますか？(30分)", text(list, R.id.extensionTxt));
		click(list, R.id.btnExtentYes);
		assertFalse(shown(list, R.id.LLWifi_area));
		// Accepting the extension adds 30 minutes on the server, which the RestMin query reads
		// back.
		assertEquals("30", post("POS_E56_F_Servlet", "storeId=470005&tableNo=46&dataGetState=RestMin"));

		// a course with time left shows the minutes, refreshed by the screen's timer
		click(menu, R.id.submit);
		Denchu40ItemList again = next(menu, Denchu40ItemList.class);
		assertFalse(shown(again, R.id.LLWifi_area));
		// The real sleep lets the screen's timer thread run; idle then executes whatever that
		// thread posted to the main looper.
		Thread.sleep(1500);
		idle();
		assertEquals("注文受付時間は、残り30分です。", text(again, R.id.restTimeMsg));
		// a refresh that gets no minutes keeps the message; the screen's timer stops with it
		again.serverAddress = NO_SERVER;
		again.new refleshDisp().run();
		idle();
		assertEquals("注文受付時間は、残り30分です。", text(again, R.id.restTimeMsg));
		destroyStopsTimer(again, again.timer);
	}

	@Test
	public void declinedExtensionIsRecordedAndShownOnMenu() throws Exception {
		Denchu20Menu menu = menu("470005", "47", 1, "0");
		click(menu, R.id.submit);
		Denchu40ItemList list = next(menu, Denchu40ItemList.class);
		click(list, R.id.btnExtentNo);
		next(list, Denchu20Menu.class);
		assertEquals("ご利用ありがとうございました", toast());
		// Declining is recorded on the server, which the ExtensionCancel query reports as 1.
		assertEquals("1", post("POS_E56_F_Servlet", "storeId=470005&tableNo=47&dataGetState=ExtensionCancel"));
	}
}
