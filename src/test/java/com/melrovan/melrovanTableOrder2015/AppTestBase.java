package com.melrovan.melrovanTableOrder2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app's screens against the POS stand-in in stubs/, started once per test run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final File SERVER_LOG = new File("target/pos-server.log");
	/** An address where no server answers. */
	static final String NO_SERVER = "127.0.0.1:9";

	static String server() throws Exception {
		String address = System.getProperty("pos.server");
		if (address == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/PosServer.java", Integer.toString(port)).redirectErrorStream(true)
					.redirectOutput(SERVER_LOG).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			for (int i = 0; i < 300 && !serverLog().contains("listening"); i++) {
				Thread.sleep(100);
			}
			address = "127.0.0.1:" + port;
			System.setProperty("pos.server", address);
		}
		return address;
	}

	static String serverLog() throws Exception {
		return SERVER_LOG.exists() ? new String(Files.readAllBytes(SERVER_LOG.toPath()), "UTF-8") : "";
	}

	/** ini.txt as the setup screen writes it: store, server, real use, staff, password, table, no-total. */
	static void ini(String store, String table) throws Exception {
		Denchu00Util.str2file(RuntimeEnvironment.getApplication(),
				store + "," + server() + ",1,1,1111," + table + ",0", "ini.txt");
	}

	static String file(String name) throws Exception {
		return Denchu00Util.file2str(RuntimeEnvironment.getApplication(), name);
	}

	/** A call to the stand-in's SPODR_F_Servlet, to read its state. */
	static String pos(String query) throws Exception {
		return Denchu00Util.http2strGet("http://" + server() + "/pos/SPODR_F_Servlet?" + query, "pos");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the given one started last, with that Intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/** Destroys a finished screen as the system does, and checks that its timer stopped with it. */
	static void destroyStopsTimer(Activity a, Timer timer) {
		new Instrumentation().callActivityOnDestroy(a);
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 60000));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()
				.findViewById(R.id.msgview)).getText().toString();
	}

	static String post(String servlet, String parameters) throws Exception {
		return Denchu00Util.http2strPost("http://" + server() + "/pos/" + servlet, parameters, "pos");
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** The launcher screen, with store, staff 1 / 1111 and table typed in, the given boxes ticked, submitted. */
	static Denchu10Login login(String store, String table, int... checkBoxes) throws Exception {
		ini(store, "");
		Denchu10Login login = start(Denchu10Login.class, new Intent());
		for (int id : checkBoxes) {
			((android.widget.CheckBox) login.findViewById(id)).setChecked(true);
		}
		type(login, R.id.staffCd, "1");
		type(login, R.id.pass, "1111");
		type(login, R.id.tableNo, table);
		click(login, R.id.submit);
		return login;
	}

	/** Logs in and, where the store asks for it, opens the table with the customer count and a name. */
	static Denchu20Menu menu(String store, String table, int menuPattern, String limitMin, int... checkBoxes)
			throws Exception {
		Denchu10Login login = login(store, table, checkBoxes);
		if (!store.equals("470005")) {
			return next(login, Denchu20Menu.class);
		}
		Denchu11InputCustInfo info = next(login, Denchu11InputCustInfo.class);
		type(info, R.id.cnt, "3");
		((android.widget.Spinner) info.findViewById(R.id.SpinnerMenuPattern)).setSelection(menuPattern);
		idle();
		if (limitMin != null) {
			type(info, R.id.limitMin, limitMin);
		}
		info.propertyTextArry[1].setText("田中");
		click(info, R.id.submit);
		return next(info, Denchu20Menu.class);
	}
}
