// Stand-in for the restaurant's POS server, which is not part of this app and can't be had here.
// It answers only the calls that the app's screens make (shared/pos-server.md), from a small seed
// of stores, menus and texts kept in memory, and prints one line per state change.
// Start: java stubs/PosServer.java <port>   (listens on 127.0.0.1)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.stream.Collectors;

public class PosServer {

	record Store(String id, String name, boolean opened, String custInfo, String taxType) {}
	record Pattern(String no, String name, int limitMin, String title, String extension, String extUnit, String extMsg) {}
	record Category(String id, String name, String patternNo, int limitPerCust) {}
	record Item(String id, String name, int price, String categoryId, int limitPerCust, int todayLimit,
			boolean storeWide, String lightTax, List<String> optionIds, String comment) {}
	record Option(String id, String name, String type, String must, String choices, String lightTaxFlags) {}
	record Line(String itemId, String name, int amount, int price, String lightTax, String options) {}

	static class Receipt {
		String no, storeId, tableNo, custCnt, patternNo;
		int limitMin, extensionMin;
		long openedAt = System.currentTimeMillis();
		boolean declined, orderInProgress;
		Map<String, String> properties = new LinkedHashMap<>();
		List<Line> lines = new ArrayList<>();
	}

	static final int TAX_RATE = 10, LIGHT_TAX_RATE = 8;
	static final String STAFF_CD = "1", STAFF_PASS = "1111", STAFF_NAME = "山田";

	static final Map<String, Store> STORES = index(Store::id,
			new Store("470005", "メルロバン本店", true, "1", "1"),
			new Store("470006", "メルロバン駅前店", true, "0", "2"),
			new Store("470007", "メルロバン新店", false, "0", "1"));
	static final Map<String, Pattern> PATTERNS = index(Pattern::no,
			new Pattern("1", "通常メニュー", 0, "通常メニュー", "0", "0", ""),
			new Pattern("2", "食べ放題コース", 90, "食べ放題コース", "1", "30", "時間を延長しますか？"));
	static final Map<String, Category> CATEGORIES = index(Category::id,
			new Category("10", "フード", "1", 0),
			new Category("20", "ドリンク", "1", 0),
			new Category("30", "食べ放題", "2", 3));
	static final Map<String, Item> ITEMS = index(Item::id,
			new Item("101", "唐揚げ", 550, "10", 0, 0, false, "0", List.of(), "定番の一品"),
			new Item("102", "焼きそば", 880, "10", 0, 0, false, "0", List.of("1", "2"), "お持ち帰りできます"),
			new Item("103", "生ビール", 550, "20", 2, 0, false, "0", List.of(), "お一人様2杯まで"),
			new Item("104", "本日のおすすめ", 1100, "10", 0, 5, false, "0", List.of(), "本日限定"),
			new Item("105", "お通し", 330, "10", 0, 0, true, "0", List.of(), "人数分をご用意します"),
			new Item("201", "枝豆", 0, "30", 0, 0, false, "0", List.of(), ""),
			new Item("202", "ポテト", 0, "30", 0, 0, false, "0", List.of(), ""));
	static final Map<String, Option> OPTIONS = index(Option::id,
			new Option("1", "ご利用", "1", "1", "店内,持ち帰り", "0,1"),
			new Option("2", "ご要望", "2", "0", "", ""));
	static final String[] LANGUAGES = {"", "日本語", "English"};
	// languageNo -> "dispId,code,text" rows
	static final Map<String, List<String>> TEXTS = Map.of(
			"1", List.of("HEADER,1,テーブル", "HEADER,2,戻る", "HEADER,3,カート", "HEADER,4,注文する",
					"HEADER,5,税込", "HEADER,6,円", "HEADER,7,カテゴリー", "HEADER,8,商品別",
					"HEADER,9,注文明細", "HEADER,10,商品を選んでください",
					"MENU,1,メニュー", "MENU,2,お会計", "MENU,3,店員呼出", "MENU,4,ご注文ありがとうございます",
					"MENU,6,ご利用ありがとうございました", "ITEM,1,商品一覧",
					"ORDER,1,数量入力", "ORDER,2,数量", "ORDER,3,カートに入れる", "ORDER,4,お一人様$LAT$個まで",
					"ORDER,5,残り$ZAN$個", "ORDER,6,ご注文の上限です", "ORDER,7,スタッフにお尋ねください",
					"ORDER,24,追加注文する", "GOORDER,1,注文送信", "ORDERLIST,1,ご注文履歴",
					"STAFFCALL,1,店員呼出", "STAFFCALL,2,ご用件を選んでください", "STAFFCALL,3,呼出"),
			"2", List.of("HEADER,1,Table", "HEADER,2,Back", "HEADER,3,Cart", "HEADER,4,Order",
					"HEADER,5,tax incl.", "HEADER,6,yen", "HEADER,7,Category", "HEADER,8,By item",
					"HEADER,9,Details", "HEADER,10,Choose an item",
					"MENU,1,Menu", "MENU,2,Bill", "MENU,3,Call staff", "MENU,4,Thank you for your order",
					"MENU,6,Thank you for coming", "ITEM,1,Items",
					"ORDER,1,Quantity", "ORDER,2,Amount", "ORDER,3,Add to cart", "ORDER,4,Up to $LAT$ per person",
					"ORDER,5,$ZAN$ left", "ORDER,6,Limit reached", "ORDER,7,Please ask the staff",
					"ORDER,24,Order again", "GOORDER,1,Sending order", "ORDERLIST,1,Your orders",
					"STAFFCALL,1,Call staff", "STAFFCALL,2,What do you need?", "STAFFCALL,3,Call"));
	static final String CUST_PROPERTIES = "1,年代,1,1,0|2,お名前,2,1,1|3,メモ,2,0,0";
	static final Map<String, String> CUST_PROPERTY_DETAILS = Map.of("1", "1,1,1,0,20代|2,1,2,0,30代|3,1,3,0,40代以上");
	static final List<String> STAFF_COMMENTS = List.of("お水をください", "お会計をお願いします", "おしぼりをください");

	static final List<Receipt> receipts = new ArrayList<>();
	static final List<String> staffCalls = new ArrayList<>();
	static int nextReceiptNo = 1001;

	@SafeVarargs
	static <T> Map<String, T> index(java.util.function.Function<T, String> key, T... values) {
		Map<String, T> map = new LinkedHashMap<>();
		for (T v : values) map.put(key.apply(v), v);
		return map;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : "18080");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", PosServer::handle);
		server.start();
		System.out.println("POS stand-in listening on 127.0.0.1:" + port);
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String servlet = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String reply;
		int status = 200;
		synchronized (PosServer.class) {
			try {
				reply = call(servlet, p);
			} catch (RuntimeException e) {
				reply = "error: " + e;
				status = 500;
			}
		}
		if (reply == null) {
			reply = "unknown call";
			status = 404;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (servlet.startsWith("TABLE_ORDER_IMAGE") ? "text/html" : "text/plain") + "; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String call(String servlet, Map<String, String> p) {
		return switch (servlet) {
			case "SPODR_F_Servlet" -> spodrF(p);
			case "SPODR_R_Servlet" -> sendOrder(p);
			case "TableTabSetUp_Servlet" -> tableSetUp(p);
			case "POS_E56_F_Servlet" -> e56(p);
			case "POS_M44_F_Servlet" -> texts(p.get("languageNo"), p.get("dispId"));
			case "POS_M21_F_Servlet" -> basicRegData(p.get("storeId"));
			case "POS_M43_F_Servlet" -> p.get("storeId") + "," + p.get("languageNo") + ","
					+ LANGUAGES[Integer.parseInt(p.get("languageNo"))];
			case "POS_M58_F_Servlet" -> menuPatternOfReceipt(p);
			case "POS_M01_F_Servlet" -> String.join(",", Collections.nCopies(30, "0"));
			case "STFCAL_R_Servlet" -> staffCall(p);
			case "TABLE_ORDER_IMAGE_2015_Servlet" -> Html.page(p);
			default -> null;
		};
	}

	static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	static Receipt openReceipt(String storeId, String tableNo) {
		for (Receipt r : receipts)
			if (r.storeId.equals(storeId) && r.tableNo.equals(tableNo)) return r;
		return null;
	}

	static Receipt receiptByNo(String no) {
		for (Receipt r : receipts)
			if (r.no.equals(no)) return r;
		return null;
	}

	static Receipt newReceipt(String storeId, String tableNo, String custCnt, String patternNo, int limitMin) {
		Receipt r = new Receipt();
		r.no = Integer.toString(nextReceiptNo++);
		r.storeId = storeId;
		r.tableNo = tableNo;
		r.custCnt = custCnt;
		r.patternNo = patternNo;
		r.limitMin = limitMin;
		receipts.add(r);
		System.out.println("table opened: store " + storeId + " table " + tableNo + " receipt " + r.no
				+ " customers " + custCnt + " pattern " + patternNo + " limit " + limitMin);
		return r;
	}

	static String spodrF(Map<String, String> p) {
		String storeId = p.get("storeId"), tableNo = p.get("tableNo");
		Store store = STORES.get(storeId);
		Receipt r = openReceipt(storeId, tableNo);
		switch (p.get("dataGetState")) {
			case "P": {
				if (store == null) return "";
				if (!store.opened()) return "NotOpen";
				if ("OPENCHECK".equals(p.get("employeeId"))) return "OK";
				boolean staffOk = STAFF_CD.equals(p.get("employeeId")) && STAFF_PASS.equals(p.get("pass"));
				return staffOk ? store.name() + "\t" + STAFF_NAME : "";
			}
			case "CUSTINFO_INPUT":
				return store == null ? "0" : store.custInfo();
			case "S":
				if (store == null) return "";
				if (store.custInfo().equals("1")) return "mstInputCustInfo";
				return (r != null ? r : newReceipt(storeId, tableNo, "0", "1", 0)).no;
			case "MRNCHECK":
				return r != null && r.no.equals(p.get("mbReceiptNo")) ? "OK" : "NG";
			case "MENUPTN":
				return PATTERNS.values().stream().map(m -> m.no() + "," + m.name() + "," + m.limitMin())
						.collect(Collectors.joining("|"));
			case "CP":
				return CUST_PROPERTIES;
			case "CPD":
				return CUST_PROPERTY_DETAILS.getOrDefault(p.get("propertyId"), "");
			case "CUSTPROPINFO1":
				return r == null ? "" : r.custCnt + "," + r.patternNo + "," + r.limitMin + "," + r.no;
			case "CUSTPROPINFO2": {
				Receipt byNo = receiptByNo(p.get("mbReceiptNo"));
				return byNo == null ? "" : byNo.properties.entrySet().stream()
						.map(e -> e.getKey() + "\t" + e.getValue()).collect(Collectors.joining(","));
			}
			case "TR":
				return receipts.stream().filter(o -> o.storeId.equals(storeId))
						.map(o -> o.tableNo + "\t" + o.custCnt + "\t" + o.no).collect(Collectors.joining(","));
			case "HT":
				return ITEMS.get(p.get("itemId")).storeWide() ? "OK" : "NG";
			case "PC":
				return priceAndOptions(ITEMS.get(p.get("itemId")), r);
			case "OPT_LT": {
				Option o = OPTIONS.get(p.get("optId"));
				return o.choices() + "|" + o.lightTaxFlags();
			}
			case "LIMITCNT": {
				Category c = CATEGORIES.get(p.get("itemCategoryId"));
				if (c == null || c.limitPerCust() == 0 || !c.patternNo().equals(p.get("menuPatternId"))) return "";
				List<String> ids = ITEMS.values().stream().filter(i -> i.categoryId().equals(c.id()))
						.map(Item::id).collect(Collectors.toList());
				int ordered = r == null ? 0 : r.lines.stream().filter(l -> ids.contains(l.itemId()))
						.mapToInt(Line::amount).sum();
				int custCnt = Integer.parseInt(p.get("custCnt"));
				return c.limitPerCust() * custCnt + "|" + ordered + "|" + String.join(",", ids) + "|" + c.limitPerCust();
			}
			case "NotSendOrder":
				if (r != null) {
					r.orderInProgress = !"1".equals(p.get("clear"));
					System.out.println("table " + tableNo + (r.orderInProgress ? " has an order in progress" : " has no order in progress"));
				}
				return "OK";
			case "Extension":
				if (r != null) {
					r.extensionMin += Integer.parseInt(p.get("limitMin"));
					System.out.println("table " + tableNo + " extended by " + p.get("limitMin") + " minutes");
				}
				return "OK";
			case "cancelExtension":
				if (r != null) {
					r.declined = true;
					System.out.println("table " + tableNo + " declined the extension");
				}
				return "OK";
			case "MD2":
				return bill(store, r);
			default:
				return null;
		}
	}

	static String priceAndOptions(Item item, Receipt r) {
		List<String> f = new ArrayList<>(List.of(Integer.toString(item.price()), "0"));
		for (int i = 0; i < 3; i++) {
			Option o = i < item.optionIds().size() ? OPTIONS.get(item.optionIds().get(i)) : null;
			f.addAll(o == null ? List.of(" ", " ", " ") : List.of(o.id(), o.name(), o.type()));
		}
		f.add(item.comment().isEmpty() ? " " : item.comment());
		for (int i = 0; i < 3; i++)
			f.add(i < item.optionIds().size() ? OPTIONS.get(item.optionIds().get(i)).must() : "0");
		f.add(r == null ? "0" : r.custCnt);
		f.add(Integer.toString(r == null ? 0 : orderedAmount(r, item.id())));
		f.add(Integer.toString(TAX_RATE));
		f.addAll(List.of("0", "0", "0", "0"));
		f.add(item.lightTax());
		f.add(Integer.toString(LIGHT_TAX_RATE));
		return String.join(",", f);
	}

	static int orderedAmount(Receipt r, String itemId) {
		return r.lines.stream().filter(l -> l.itemId().equals(itemId)).mapToInt(Line::amount).sum();
	}

	static String bill(Store store, Receipt r) {
		List<Line> lines = r == null ? List.of() : r.lines;
		int withTax = 0, withoutTax = 0;
		for (Line l : lines) {
			int gross = l.price() * l.amount();
			int rate = l.lightTax().equals("1") ? LIGHT_TAX_RATE : TAX_RATE;
			withTax += gross;
			withoutTax += Math.round(gross * 100f / (100 + rate));
		}
		return lines.size() + "|" + withTax + "," + withoutTax + "|" + TAX_RATE + "," + store.taxType();
	}

	static String sendOrder(Map<String, String> p) {
		Receipt r = openReceipt(p.get("storeId"), p.get("tableNo"));
		if (r == null) return "";
		String[] orders = p.get("orders").split(",");
		String[] options = p.getOrDefault("ordersOption", "").split(",");
		int total = 0;
		for (int i = 0; i < orders.length; i++) {
			String[] o = orders[i].split("\t");
			Line l = new Line(o[0], o[1], Integer.parseInt(o[2]), Integer.parseInt(o[3]), o.length > 5 ? o[5] : "0",
					i < options.length ? options[i] : "");
			r.lines.add(l);
			total += l.amount() * l.price();
			System.out.println("order stored: table " + r.tableNo + " receipt " + r.no + " " + l.name() + " x"
					+ l.amount() + " " + l.options().replace("\t", " ").trim());
		}
		return r.no + "|" + orders.length + "|" + total;
	}

	static String tableSetUp(Map<String, String> p) {
		String storeId = p.get("storeId"), tableNo = p.get("tableNo");
		Receipt r = openReceipt(storeId, tableNo);
		int limitMin = Integer.parseInt(p.get("limitMin"));
		if (r == null) {
			r = newReceipt(storeId, tableNo, p.get("custCnt"), p.get("menuPatternNo"), limitMin);
		} else {
			r.custCnt = p.get("custCnt");
			r.patternNo = p.get("menuPatternNo");
			r.limitMin = limitMin;
			System.out.println("table updated: table " + tableNo + " receipt " + r.no + " customers " + r.custCnt);
		}
		r.properties.clear();
		for (String key : p.keySet())
			if (key.matches("property\\d+_No"))
				r.properties.put(p.get(key), p.get(key.replace("_No", "_value")));
		return r.no;
	}

	static String e56(Map<String, String> p) {
		Receipt r = openReceipt(p.get("storeId"), p.get("tableNo"));
		switch (p.get("dataGetState")) {
			case "chkReceiptExist2":
				return r == null ? "" : r.no + "," + r.custCnt + "," + r.patternNo;
			case "RestMin":
				if (r == null) return "0";
				long minutes = (System.currentTimeMillis() - r.openedAt) / 60000;
				return Long.toString(r.limitMin + r.extensionMin - minutes);
			case "ExtensionCancel":
				return r != null && r.declined ? "1" : "0";
			default:
				return null;
		}
	}

	static String texts(String languageNo, String dispId) {
		return TEXTS.getOrDefault(languageNo, List.of()).stream().filter(t -> t.startsWith(dispId + ","))
				.map(t -> languageNo + "," + t).collect(Collectors.joining("|"));
	}

	static String basicRegData(String storeId) {
		String[] f = new String[80];
		Arrays.fill(f, "0");
		f[27] = storeId.equals("470006") ? "0" : "1"; // 470006 leaves its base language unset
		f[25] = "2";
		return String.join(",", f);
	}

	static String menuPatternOfReceipt(Map<String, String> p) {
		Receipt r = receiptByNo(p.get("mbReceiptNo"));
		if (r == null) return "";
		Pattern m = PATTERNS.get(r.patternNo);
		return String.join(",", m.no(), m.name(), Integer.toString(r.limitMin + r.extensionMin), "0", "0", "0", "0", "0",
				m.title(), "0", m.extension(), m.extUnit(), m.extMsg().isEmpty() ? " " : m.extMsg());
	}

	static String staffCall(Map<String, String> p) {
		if ("SCRUN".equals(p.get("dataGetState"))) {
			String call = "table " + p.get("tbl") + ": " + p.get("comment");
			staffCalls.add(call);
			System.out.println("staff call: store " + p.get("str") + " " + call);
			return "OK";
		}
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < STAFF_COMMENTS.size(); i++)
			rows.add((i + 1) + "," + p.get("str") + "," + STAFF_COMMENTS.get(i));
		return String.join("|", rows);
	}

	/** The plain pages shown in the app's WebViews; links call the screens' andjs methods. */
	static class Html {
		static String page(Map<String, String> p) {
			StringBuilder b = new StringBuilder("<html><body style=\"background:#222;color:#fff;font-size:20px\">");
			switch (p.get("imageType")) {
				case "CATEGORY": {
					Receipt r = openReceipt(p.get("storeId"), p.get("tableNo"));
					String patternNo = "1".equals(p.get("standerdMenuPattern")) || r == null ? "1" : r.patternNo;
					for (Category c : CATEGORIES.values())
						if (c.patternNo().equals(patternNo))
							link(b, "selectCategory('" + c.id() + "','" + c.name() + "','" + patternNo + "')", c.name());
					break;
				}
				case "ITEM":
					for (Item i : ITEMS.values())
						if (i.categoryId().equals(p.get("categoryId")))
							link(b, "makeToast('" + i.id() + "','" + i.name() + "','" + i.limitPerCust() + "','" + i.todayLimit() + "')",
									i.name() + " " + i.price() + p.getOrDefault("strYen", ""));
					break;
				case "CHECK_BUY": {
					String cart = p.getOrDefault("orderDitail", "");
					String[] entries = cart.isEmpty() ? new String[0] : cart.split(",");
					for (int n = 0; n < entries.length; n++) {
						String[] e = entries[n].split(":");
						Item i = ITEMS.get(e[0]);
						link(b, "amountChange('" + n + "','" + e[4] + "','" + (i == null ? 0 : i.todayLimit()) + "')", e[1] + " x" + e[2]);
						link(b, "orderDelete('" + n + "')", "×");
					}
					break;
				}
				case "ORDERLIST": {
					Receipt r = openReceipt(p.get("storeId"), p.get("tableNo"));
					List<Line> lines = r == null ? List.of() : r.lines;
					Map<String, Integer> amounts = new LinkedHashMap<>();
					int total = 0;
					for (int n = 0; n < lines.size(); n++) {
						Line l = lines.get(n);
						amounts.merge("2".equals(p.get("listViewType")) ? l.itemId() : l.itemId() + "#" + n, l.amount(), Integer::sum);
						total += l.amount() * l.price();
					}
					for (Map.Entry<String, Integer> e : amounts.entrySet()) {
						Item i = ITEMS.get(e.getKey().split("#")[0]);
						link(b, "reOrder('" + i.id() + "','" + i.name() + "','" + i.limitPerCust() + "','"
								+ CATEGORIES.get(i.categoryId()).patternNo() + "','" + i.todayLimit() + "')", i.name() + " x" + e.getValue());
					}
					b.append("<script>andjs.setTotalMoney('").append(total).append("');</script>");
					break;
				}
				default: // TOP, BANER, ADV, ITEM_IMAGE: a placeholder
					b.append("<div style=\"border:2px solid #888;padding:8px\">").append(p.get("imageType"))
							.append(p.containsKey("itemNo") ? " " + p.get("itemNo") : "").append("</div>");
			}
			return b.append("</body></html>").toString();
		}

		static void link(StringBuilder b, String call, String text) {
			b.append("<p><a href=\"#\" onclick=\"andjs.").append(call).append(";return false;\">").append(text).append("</a></p>");
		}
	}
}
