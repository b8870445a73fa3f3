/*
 * Set the URL, mode, form pairs and callback, then call execute. Each execute starts a new thread
 * that sends the pairs as a form body and posts either the response text or the thrown exception
 * to the main thread. There is no retry. The worker thread reads the fields while it runs, so the
 * setters belong before execute.
 */
package com.tools.libproject.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 在后台线程发送HTTP请求，在主线程把应答或异常交给回调
 */
public class NetworkManager {

	public enum NetworkMode {
		POST
	}

	private String url;
	private NetworkMode mode;
	/**
	 * Starts empty, so execute without setEntity posts an empty body.
	 */
	private List<NameValuePair> entity = new ArrayList<NameValuePair>();
	private StringCallback callback;

	public NetworkManager(String url, NetworkMode mode) {
		this.url = url;
		this.mode = mode;
	}

	public void setEntity(List<NameValuePair> entity) {
		this.entity = entity;
	}

	public void setCallback(StringCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request();
					mainHandler.post(new Runnable() {
						public void run() {
							// callback is read on the main thread when the post runs; if none is
							// set, the result is dropped.
							if (callback != null)
								callback.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					// Every exception from building, sending or reading arrives at onFilure,
					// including the IOException that getInputStream throws for an HTTP error
					// status.
					mainHandler.post(new Runnable() {
						public void run() {
							if (callback != null)
								callback.onFilure(e);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 以UTF-8表单编码发送参数，返回应答内容
	 */
	private String request() throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : entity) {
			if (form.length() > 0)
				form.append('&');
			// Names and values are URL-encoded and joined with &: ("a b", "x&y") becomes
			// "a+b=x%26y", and a null value is sent as empty.
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		byte[] data = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each time out after 10 seconds, and the resulting
			// SocketTimeoutException goes to onFilure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(mode.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				result.write(buf, 0, n);
			in.close();
			return result.toString("UTF-8");
		} finally {
			// disconnect runs in finally, even when writing or reading fails.
			conn.disconnect();
		}
	}
}
