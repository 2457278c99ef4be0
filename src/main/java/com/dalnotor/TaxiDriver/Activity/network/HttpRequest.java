/*
 * Runs one HTTP exchange per start call on a new thread and delivers results through a main-looper
 * Handler, so the callback runs on the main thread. start posts onStartRequest, then the worker's
 * send opens the connection, writes the body for POST, reads the reply from the input or error
 * stream, and posts onFinish with the HTTP status or one of the two local codes. The volatile
 * cancel flag is read inside each posted runnable, so cancelling suppresses any callback that has
 * not yet run.
 */
package com.dalnotor.TaxiDriver.Activity.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 网络请求: sends the JSON body to the URL on its own thread and reports to the callback on the
 * main thread, onStartRequest first, then onFinish(status, body, threadName) once.
 */
public class HttpRequest {
	/** 连接超时 */
	public static final int TIMEOUT = 1003;
	/** 无法连接或读写失败 */
	public static final int NETWORK_ERROR = 1004;
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	private String threadName = "";
	private String url;
	private String content;
	private boolean isPost = true;
	private String encode = "UTF-8";
	private HttpCallback callback;
	/**
	 * Written by cancel from any thread and read by the runnables on the main thread.
	 */
	private volatile boolean isCanceld = false;
	private boolean debug = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public HttpRequest(String threadName, String url, String content) {
		this(url, content);
		this.threadName = threadName;
	}

	public HttpRequest(String url, String content) {
		this.url = url;
		this.content = content;
	}

	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public void setHttpCallback(HttpCallback callback) {
		this.callback = callback;
	}

	/** Logs request and reply when the reply is handed to the callback. */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isCanceld() {
		return isCanceld;
	}

	/** No callback comes after this. */
	public void cancel() {
		isCanceld = true;
	}

	/** Each call sends the request once more. */
	public void start() {
		// Posted before the worker starts, so on the main queue it comes ahead of the onFinish
		// that the worker posts later.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!isCanceld && callback != null) {
					callback.onStartRequest(threadName);
				}
			}
		});
		new Thread(threadName) {
			@Override
			public void run() {
				send();
			}
		}.start();
	}

	private void send() {
		int code;
		String body = "";
		HttpURLConnection conn = null;
		try {
			// Both timeouts are 15 s; the actual connect happens at getOutputStream or
			// getResponseCode.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (isPost) {
				// Encoded before the length is declared so the fixed length matches the bytes
				// written; e.g. two Chinese characters in UTF-8 are 6 bytes. An unknown encode
				// name throws an IOException and ends as NETWORK_ERROR.
				byte[] data = content.getBytes(encode);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=" + encode);
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			code = conn.getResponseCode();
			// Statuses of 400 and above carry their body on the error stream, which can be null
			// and then leaves the body empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				body = read(in);
			}
		} catch (SocketTimeoutException e) {
			// This catch must precede the IOException one because SocketTimeoutException is a
			// subclass of it; a timeout reports 1003 with an empty body.
			code = TIMEOUT;
		} catch (IOException e) {
			code = NETWORK_ERROR;
			// Any other I/O failure reports 1004 with the exception text as the body.
			body = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Copied into finals so the anonymous runnable can capture them.
		final int statusCode = code;
		final String respond = body;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isCanceld) {
					return;
				}
				if (debug) {
					Log.d("HttpRequest", threadName + " request " + url + " " + content);
					Log.d("HttpRequest", threadName + " reply " + statusCode + " " + respond);
				}
				if (callback != null) {
					callback.onFinish(statusCode, respond, threadName);
				}
			}
		});
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// Decodes the reply with the same charset used for the request body.
		return out.toString(encode);
	}
}
