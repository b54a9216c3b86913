/*
 * Wraps the app's private-file storage and its HTTP calls to the POS server as string-in,
 * string-out helpers, plus a one-button alert dialog. File reads and server responses both pass
 * through readAll, so everything is decoded as UTF-8, matching how str2file and the POST body
 * encode text. GET and POST share one connection routine that switches to POST only when
 * parameters is non-null, sends prjName as a request header, and throws on any status other than
 * 200.
 */
package com.melrovan.melrovanTableOrder2015;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 各画面共通の処理
 * アプリ専用ファイルの読み書き、POSサーバーへのHTTP通信、エラーダイアログの表示
 */
public class Denchu00Util {

	// 通信のタイムアウト（ミリ秒）
	static final int TIMEOUT = 10000;

	// ファイルの内容を文字列で取得（ファイルが無い場合は例外）
	public static String file2str(Context context, String fileName) throws Exception {
		InputStream in = context.openFileInput(fileName);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	// 文字列をファイルに保存（上書き）
	public static void str2file(Context context, String data, String fileName) throws Exception {
		// MODE_PRIVATE truncates any earlier content, so writing an empty string leaves an empty
		// file rather than removing it.
		OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	// ファイルの削除
	public static void fileDelete(Context context, String fileName) throws Exception {
		context.deleteFile(fileName);
	}

	// GETで送信し、応答を文字列で取得
	public static String http2strGet(String url, String prjName) throws Exception {
		return http2str(url, null, prjName);
	}

	// POSTで送信（parameters: a=b&c=d）し、応答を文字列で取得
	public static String http2strPost(String url, String parameters, String prjName) throws Exception {
		return http2str(url, parameters, prjName);
	}

	// 通信の本体。プロジェクト名はヘッダーで送る。200以外の応答は例外
	private static String http2str(String url, String parameters, String prjName) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setRequestProperty("prjName", prjName);
			// Only null makes this a GET; an empty string still sends a POST with an empty body.
			if (parameters != null) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Method, output flag and headers must all be set before getOutputStream, because
				// that call opens the connection.
				OutputStream out = con.getOutputStream();
				out.write(parameters.getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode sends the request if needed; a 404, for example, becomes an
			// exception reading "HTTP 404 " followed by the URL.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + con.getResponseCode() + " " + url);
			}
			InputStream in = con.getInputStream();
			try {
				return readAll(in);
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs in every case, including when the status check throws.
			con.disconnect();
		}
	}

	/**
	 * Bytes are collected in 4096-byte chunks and decoded once at the end, so a multibyte UTF-8
	 * character split across two reads is not garbled.
	 */
	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	// OKボタンだけのダイアログを表示
	public static void showDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
