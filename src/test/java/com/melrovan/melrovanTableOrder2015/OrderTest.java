/*
 * Tests of ordering: category browsing, the amount screen with its options and limits, cart
 * editing, sending and the bill. Carts are inspected through the item list's orderDitail and
 * orderDitailOption strings. The web page's bridge is imitated by calling JsObject methods
 * directly, and pick and addYakisoba chain those calls into the usual path from list to amount
 * screen and back. Server-side results come from state queries such as MD2, and sendRefusedToLogin
 * covers sends that are refused after a saved file has changed.
 */
package com.melrovan.melrovanTableOrder2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8-12: browse, add to cart, edit the cart, send the order, bill. */
public class OrderTest extends AppTestBase {

	static Denchu40ItemList itemList(Denchu20Menu menu) {
		click(menu, R.id.submit);
		return next(menu, Denchu40ItemList.class);
	}

	/** Picks an item on the item list as its web page would, and opens the amount screen. */
	static Denchu50AmoutInput pick(Denchu40ItemList list, String category, String item, String name,
			String limit, String todayLimit) {
		// The category is selected first, as on the page, and idle lets its main-thread work
		// finish before the item is picked.
		list.new JsObject(list).selectCategory(category, "", list.menuPatternId);
		idle();
		list.new JsObject(list).makeToast(item, name, limit, todayLimit);
		return next(list, Denchu50AmoutInput.class);
	}

	/** Calls a page's andjs method on a thread of its own, as the WebView's bridge does. */
	static void fromBridge(Runnable call) throws InterruptedException {
		// join waits for the call to finish, then idle runs whatever it posted to the main looper.
		Thread bridge = new Thread(call);
		bridge.start();
		bridge.join();
		idle();
	}

	static void choose(Denchu50AmoutInput input, int spinnerId, int position) {
		((Spinner) input.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	/** Item 102 with its options chosen: take-out (light tax) and the given request. */
	static Denchu40ItemList addYakisoba(Denchu40ItemList list, String request) {
		// Item 102 in category 10, with no per-customer limit and no daily limit.
		Denchu50AmoutInput input = pick(list, "10", "102", "焼きそば", "0", "0");
		// plus raises the amount to 2, and option position 2 is the take-out choice that is taxed
		// at the light rate.
		click(input, R.id.plus);
		choose(input, R.id.SpinnerOpt1Arr, 2);
		type(input, R.id.TxtOpt2Value, request);
		click(input, R.id.submit);
		return next(input, Denchu40ItemList.class);
	}

	@Test
	public void browseCategoriesAndPickItem() throws Exception {
		Denchu40ItemList list = itemList(menu("470006", "50", 0, null));
		// The page passes the category id, the category name and the menu pattern.
		list.new JsObject(list).selectCategory("10", "フード", "1");
		idle();
		assertTrue(shown(list, R.id.WVItem) && shown(list, R.id.back2));
		assertEquals("フード", text(list, R.id.cateNameTxt));
		click(list, R.id.back2);
		assertFalse(shown(list, R.id.WVItem) || shown(list, R.id.back2));
		list.new JsObject(list).makeToast("101", "唐揚げ", "0", "0");
		Denchu50AmoutInput input = next(list, Denchu50AmoutInput.class);
		assertEquals("唐揚げ", text(input, R.id.itemName));
		assertEquals("500円", text(input, R.id.price));
		// The 500 yen item shows 550 with 10% tax included.
		assertEquals("税込(550)円", text(input, R.id.taxInPrice));
		// with no price from the server, the amount screen opens without its add button
		list.serverAddress = NO_SERVER;
		list.new JsObject(list).makeToast("101", "唐揚げ", "0", "0");
		assertFalse(shown(next(list, Denchu50AmoutInput.class), R.id.submit));
	}

	@Test
	public void settledTableLeadsBackToLogin() throws Exception {
		Denchu20Menu menu = menu("470006", "51", 0, null);
		// The saved files now name table 52 with a receipt the server does not hold, so submit
		// leads to login and recieptNo.txt is deleted.
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(), "52", "tableNo.txt");
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(), "999", "recieptNo.txt");
		menu.tableNo = "52";
		menu.mbReceiptNo = "999";
		click(menu, R.id.submit);
		next(menu, Denchu10Login.class);
		assertFalse(menu.getFileStreamPath("recieptNo.txt").exists());
	}

	@Test
	public void addToCartWithOptionsAndLightTax() throws Exception {
		Denchu40ItemList list = itemList(menu("470006", "53", 0, null));
		Denchu50AmoutInput input = pick(list, "10", "102", "焼きそば", "0", "0");
		// 800 at 10% gives 880; take-out gives 864, or 8%; choosing position 1 brings back 880.
		assertEquals("税込(880)円", text(input, R.id.taxInPrice));
		click(input, R.id.plus);
		click(input, R.id.submit);
		// Submitting before option 1 is chosen is refused with a dialog.
		assertEquals("ご利用を選択してください。", dialog());
		choose(input, R.id.SpinnerOpt1Arr, 2);
		assertEquals("800円", text(input, R.id.price));
		assertEquals("税込(864)円", text(input, R.id.taxInPrice));
		choose(input, R.id.SpinnerOpt1Arr, 1);
		assertEquals("税込(880)円", text(input, R.id.taxInPrice));
		choose(input, R.id.SpinnerOpt1Arr, 2);
		type(input, R.id.TxtOpt2Value, "大盛り");
		click(input, R.id.submit);
		Denchu40ItemList cart = next(input, Denchu40ItemList.class);
		assertEquals("102\t焼きそば\t2\t864\t0\t1,", cart.orderDitail);
		// Each entry gets one option group ending in a comma, made of three tab-separated slots in
		// the form "number| label| value"; empty slots read " | | ".
		assertEquals(" 1|  ご利用| 持ち帰り\t 2|  ご要望| 大盛り\t | | ,", cart.orderDitailOption);
		assertTrue(shown(cart, R.id.fix));
	}

	@Test
	public void limitsRefuseTooManyAndStoreWideItemsCannotBeRaised() throws Exception {
		Denchu40ItemList list = itemList(menu("470005", "54", 0, null));
		// per customer: 2 x 3 customers
		Denchu50AmoutInput input = pick(list, "20", "103", "生ビール", "2", "0");
		assertEquals("お一人様2個まで(残り6個)", text(input, R.id.inputMsg));
		// An amount over the limit is reset to 1, and no screen starts.
		type(input, R.id.amount, "7");
		click(input, R.id.submit);
		assertEquals("1", text(input, R.id.amount));
		assertNull(shadowOf(input).getNextStartedActivity());
		// today's limit: 5 in all
		input = pick(list, "10", "104", "本日のおすすめ", "0", "5");
		assertEquals("本日限定5個まで(残り5個)", text(input, R.id.inputMsg));
		type(input, R.id.amount, "6");
		click(input, R.id.submit);
		assertEquals("1", text(input, R.id.amount));
		// store-wide item
		input = pick(list, "10", "105", "お通し", "0", "0");
		// For a store-wide item, all three amount controls are disabled.
		assertFalse(input.findViewById(R.id.plus).isEnabled() || input.findViewById(R.id.amount).isEnabled()
				|| input.findViewById(R.id.minus).isEnabled());
	}

	@Test
	public void categoryLimitOfCourseCountsCart() throws Exception {
		Denchu40ItemList list = itemList(menu("470005", "55", 1, null));
		Denchu50AmoutInput input = pick(list, "30", "201", "枝豆", "0", "0");
		// Pattern position 1 becomes menuPatternId "2".
		assertEquals("2", list.menuPatternId);
		assertEquals("お一人様3個まで(残り9個)", text(input, R.id.inputMsg));
		// Taking 8 of the category's 9 leaves 1 for any other item in category 30.
		type(input, R.id.amount, "8");
		click(input, R.id.submit);
		list = next(input, Denchu40ItemList.class);
		input = pick(list, "30", "202", "ポテト", "0", "0");
		assertEquals("お一人様3個まで(残り1個)", text(input, R.id.inputMsg));
		type(input, R.id.amount, "2");
		click(input, R.id.submit);
		assertEquals("1", text(input, R.id.amount));
	}

	@Test
	public void editCartKeepsEntriesAndOptionsInStep() throws Exception {
		Denchu40ItemList list = addYakisoba(itemList(menu("470006", "56", 0, null)), "大盛り");
		Denchu50AmoutInput input = pick(list, "10", "101", "唐揚げ", "0", "0");
		click(input, R.id.submit);
		list = next(input, Denchu40ItemList.class);

		// amountChange for entry 0 reopens it with its amount and options filled in.
		list.new JsObject(list).amountChange("0", "0", "0");
		input = next(list, Denchu50AmoutInput.class);
		assertEquals("2", text(input, R.id.amount));
		assertEquals("持ち帰り", ((Spinner) input.findViewById(R.id.SpinnerOpt1Arr)).getSelectedItem());
		assertEquals("大盛り", text(input, R.id.TxtOpt2Value));
		type(input, R.id.amount, "3");
		// The comma in the request is stored as a space, so the commas still end each group.
		type(input, R.id.TxtOpt2Value, "大盛り,辛め");
		click(input, R.id.submit);
		list = next(input, Denchu40ItemList.class);
		assertEquals("102\t焼きそば\t3\t864\t0\t1,101\t唐揚げ\t1\t550\t0\t0,", list.orderDitail);
		assertEquals(" 1|  ご利用| 持ち帰り\t 2|  ご要望| 大盛り 辛め\t | | , | | \t | | \t | | ,", list.orderDitailOption);

		list.new JsObject(list).amountChange("0", "0", "0");
		input = next(list, Denchu50AmoutInput.class);
		// An amount of 0 removes the entry and its option group together, keeping the two strings
		// in step.
		type(input, R.id.amount, "0");
		click(input, R.id.submit);
		list = next(input, Denchu40ItemList.class);
		assertEquals("101\t唐揚げ\t1\t550\t0\t0,", list.orderDitail);
		assertEquals(" | | \t | | \t | | ,", list.orderDitailOption);

		// Deleting the last entry empties both strings and hides the send-order button.
		list.new JsObject(list).orderDelete("0");
		idle();
		assertEquals("", list.orderDitail + list.orderDitailOption);
		assertFalse(shown(list, R.id.fix));
	}

	@Test
	public void backWithCartAsksThenDropsIt() throws Exception {
		Denchu40ItemList list = addYakisoba(itemList(menu("470006", "57", 0, null)), "大盛り");
		click(list, R.id.back);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Back with a non-empty cart asks first; confirming clears the table's in-progress order
		// on the server, as the log shows.
		assertEquals("入力途中の全ての注文が取り消されます。よろしいですか？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(serverLog().contains("table 57 has no order in progress"));
		next(list, Denchu20Menu.class);
	}

	@Test
	public void sendOrderThenBillShowsIt() throws Exception {
		// The request contains & and %, and the test checks that both reach the server log intact
		// through the form encoding.
		Denchu40ItemList list = addYakisoba(itemList(menu("470005", "58", 1, null)), "大盛り&辛さ50%");
		click(list, R.id.fix);
		Denchu60OrderSend send = next(list, Denchu60OrderSend.class);
		Denchu20Menu menu = next(send, Denchu20Menu.class);
		assertEquals("ご注文ありがとうございます", toast());
		// 1728 is 2 x 864 with tax and 1600 is 2 x 800 before tax.
		assertEquals("1|1728,1600|10,1", pos("dataGetState=MD2&storeId=470005&tableNo=58"));
		assertTrue(serverLog().contains("ご要望| 大盛り&辛さ50%"));
		// the page deletes the only entry: the screen opens again, sends nothing and leads to the menu
		send.new JsObject(send).orderDelete("0");
		Denchu60OrderSend empty = next(send, Denchu60OrderSend.class);
		assertEquals("エラーが発生したため、一度メニュー画面に戻ります。", dialog());
		assertNull(shadowOf(empty).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		next(empty, Denchu20Menu.class);
		assertEquals("1|1728,1600|10,1", pos("dataGetState=MD2&storeId=470005&tableNo=58"));

		click(menu, R.id.BtnOrderCheck);
		Denchu70OrderList bill = next(menu, Denchu70OrderList.class);
		// The bill total is shown with a thousands separator; setTotalMoney from the page then
		// replaces it with the raw string.
		assertEquals("1,728円", text(bill, R.id.total));
		fromBridge(() -> bill.new JsObject(bill).setTotalMoney("1728"));
		assertEquals("1728", text(bill, R.id.total));
		assertEquals("商品別", text(bill, R.id.itemsum));
		// The toggle swaps its own label and sets listViewType to 2.
		click(bill, R.id.itemsum);
		assertEquals("注文明細", text(bill, R.id.itemsum));
		assertEquals(2, bill.listViewType);

		// reorder from the bill: amount screen, order sent, back to the bill
		bill.new JsObject(bill).reOrder("101", "唐揚げ", "0", "1", "0");
		Denchu50AmoutInput input = next(bill, Denchu50AmoutInput.class);
		assertEquals("追加注文する", text(input, R.id.submit));
		click(input, R.id.submit);
		Denchu60OrderSend again = next(input, Denchu60OrderSend.class);
		Denchu70OrderList bill2 = next(again, Denchu70OrderList.class);
		// 1728 plus the reordered 550 makes 2278.
		assertEquals("2,278円", text(bill2, R.id.total));
		click(bill2, R.id.back);
		next(bill2, Denchu20Menu.class);
	}

	@Test
	public void billWithoutTaxForTaxType2() throws Exception {
		Denchu40ItemList list = addYakisoba(itemList(menu("470006", "59", 0, null)), "大盛り");
		click(list, R.id.fix);
		Denchu20Menu menu = next(next(list, Denchu60OrderSend.class), Denchu20Menu.class);
		click(menu, R.id.BtnOrderCheck);
		// Store 470006 shows the pre-tax 1600 followed by "+ tax" instead of a tax-included total.
		assertEquals("1,600円　＋　税", text(next(menu, Denchu70OrderList.class), R.id.total));
	}

	/** Sends a cart of the table after one of the app's saved files has changed under it: the send screen
	 *  opens no screen but an error dialog, whose はい leads to login. Returns that dialog. */
	static AlertDialog sendRefusedToLogin(String store, String table, String file, String saved) throws Exception {
		Denchu40ItemList list = addYakisoba(itemList(menu(store, table, 0, null)), "大盛り");
		// The file is overwritten after the cart is built, so only the send screen sees the
		// mismatch.
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(), saved, file);
		click(list, R.id.fix);
		Denchu60OrderSend send = next(list, Denchu60OrderSend.class);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(shadowOf(send).getNextStartedActivity());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		next(send, Denchu10Login.class);
		return error;
	}

	@Test
	public void orderForAnotherTableLeadsToLogin() throws Exception {
		AlertDialog error = sendRefusedToLogin("470006", "60", "tableNo.txt", "61");
		assertEquals("エラー最初と番号違い", shadowOf(error).getTitle());
		// MD2 shows nothing sent for table 60.
		assertEquals("0|0,0|10,2", pos("dataGetState=MD2&storeId=470006&tableNo=60"));
	}

	@Test
	public void settledReceiptOfCustInfoStoreIsNotSent() throws Exception {
		AlertDialog error = sendRefusedToLogin("470005", "62", "recieptNo.txt", "4711");
		// Receipt 4711 is not the open one on the server, so the send is refused with the settled
		// message and nothing reaches table 62.
		assertEquals("精算が終わっています。ログイン画面からテーブル設定をお願いします。 ", shadowOf(error).getMessage());
		assertEquals("0|0,0|10,1", pos("dataGetState=MD2&storeId=470005&tableNo=62"));
	}
}
