/*
 * Sends one exception report to a server as a hand-built HTTP/1.1 POST over a plain socket, on a
 * thread of its own. Report builds a reporter for the assert URL from GlobalSettings and starts
 * it, and the constructor stamps the text with the local time. run builds a URL-encoded form body
 * with device and version details, writes the request line, headers and body, then passes the
 * socket to printHttpHeader, which reads the status line, logs the outcome and closes everything;
 * run's finally closes the socket again however far the exchange got.
 */
package com.evmeren.rxjh;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionReporter implements Runnable {
	public ExceptionReporter(String url, String content) {
		mURL = url;
		mContent = content;
		Date date = new Date();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (mContent != null) {
			// The time is fixed when the reporter is built, not when the thread sends it; null
			// content stays null, and run then sends nothing.
			mContent = "Exception:" + simpleDateFormat.format(date) + ":" + mContent;
		}
	}
	@Override
	public void run() {
		Socket socket = null;
		try {
			Log.i(GameView.TAG, "ExceptionReporter: content=" + mContent + ", url=" + mURL);
			if (mContent==null || mURL==null) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("devicetype=");
			// Each value is URL-encoded on its own; the version and device lines appended after
			// mContent become part of the one content value, with their newlines encoded.
			sb.append(URLEncoder.encode(Build.MANUFACTURER + "_" + Build.MODEL, "UTF-8"));
			sb.append("&");
			sb.append("deviceid=");
			sb.append(URLEncoder.encode(Build.ID, "UTF-8"));
			sb.append("&");
			sb.append("content=");
			sb.append(URLEncoder.encode(mContent, "UTF-8"));
			sb.append(URLEncoder.encode("\nversion_" + GlobalSettings.mInnerVersion + "(" + GlobalSettings.mAndroidVersion + ")\n", "UTF-8"));
			sb.append(URLEncoder.encode("device:" + Build.MANUFACTURER + "_" + Build.MODEL + "\n", "UTF-8"));
			// After URL encoding the body is plain ASCII, so its byte count equals its length in
			// characters and matches the Content-Length header.
			byte[] body = sb.toString().getBytes();
			URL realurl = new URL(mURL);
            // getPort gives -1 when the URL names no port; the URL from GetAssertUrl always names
            // one, 8080 by default.
            int port = (realurl.getPort() == -1) ? 80 : realurl.getPort();
            InetAddress address = InetAddress.getByName(realurl.getHost());
            socket = new Socket(address, port);
            OutputStream outStream = socket.getOutputStream();
            // getPath leaves out any query string, so only the path is sent.
            String header = "POST " + realurl.getPath() + " HTTP/1.1\r\n";
            Log.i(GameView.TAG, header);
            outStream.write(header.getBytes());
            String accept = "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n";
            Log.i(GameView.TAG, accept);
            outStream.write(accept.getBytes());
            String language = "Accept-Language: zh-CN\r\n";
            Log.i(GameView.TAG, language);
            outStream.write(language.getBytes());
            String contenttype = "Content-Type: text\r\n";
            Log.i(GameView.TAG, contenttype);
            outStream.write(contenttype.getBytes());
            header = "Content-Length: " + body.length + "\r\n";
            Log.i(GameView.TAG, header);
            outStream.write(header.getBytes());
            String alive = "Connection: Keep-Alive\r\n";
            Log.i(GameView.TAG, alive);
            outStream.write(alive.getBytes());
            header = "Host: " +  realurl.getHost()+":"+port + "\r\n";
            Log.i(GameView.TAG, header);
            outStream.write(header.getBytes());
            // The empty line ends the headers; the body follows with no trailing line break.
            outStream.write("\r\n".getBytes());
            Log.i(GameView.TAG, sb.toString());
            outStream.write(body);
			BufferedReader bReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			printHttpHeader(bReader, outStream, socket);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the socket also closes its streams when a write or read failed.
			if (socket != null) {
				try { socket.close(); } catch (Exception e) {}
			}
		}
		
	}
	/**
	 * Only the first response line is read, and any line with 200 anywhere in it counts as
	 * success.
	 */
	private void printHttpHeader(BufferedReader reader, OutputStream outputStream, Socket socket) throws Exception {
		String header = reader.readLine();
		if (header.indexOf("200") != -1) {
			Log.i(GameView.TAG, "send exception success.");
		}else {
			Log.i(GameView.TAG, "send exception failed. " + header);
		}
		outputStream.flush();
        outputStream.close();
        reader.close();
        socket.close();
	}
	/**
	 * Every call starts a new thread to the assert server that GlobalSettings names, and nothing
	 * waits for it to finish.
	 */
	public static void Report(String text) {
		new Thread(new ExceptionReporter(GlobalSettings.GetAssertUrl(), text)).start();
	}
	String mURL;
	String mContent;
}
