/*
 * Uploads the last part of the assert file, plus device details and the start of a config file, as
 * a form-encoded HTTP POST written by hand over a raw socket. The constructor only stores the two
 * file paths and the URL, and run does all the work. run does blocking file and network I/O, so it
 * is meant for a background thread. The assert file is deleted after every attempt, whether or not
 * the server accepted it.
 */
package com.evmeren.rxjh;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

class AssertUploader implements Runnable
{
	String mAssertFilePath;
	String mCfgFilePath;
	String mURL;
	
	public AssertUploader(String file, String cfgfile, String url)
	{
		mAssertFilePath = file;
		mCfgFilePath = cfgfile;
		mURL = url;
	}
	
	public void run()
	{
		Socket socket = null;
		try
		{
			Log.i(GameView.TAG, "AssertUploader: file=" + mAssertFilePath + ", url=" + mURL);
			File assertFile = new File(mAssertFilePath);
			if (!assertFile.exists() || !assertFile.isFile() || !assertFile.canRead())
			{
				Log.i(GameView.TAG, "assert file not exist.");
				return;
			}
			
			InputStream inStream = new FileInputStream(assertFile);
			// Only the last 2048 bytes are sent. A 5000-byte file gives skip_count 2952 and
			// byte_count 2048, while a 300-byte file gives skip_count 0 and byte_count 300.
			int file_len = (int)assertFile.length();
			int byte_count = 2048;
			int skip_count = 0;
			if (file_len > byte_count)
			{
				skip_count = file_len - byte_count;
			}
			else
			{
				byte_count = file_len;
			}
			
			StringBuilder strBuilder = new StringBuilder();
			
			byte[] buffer = new byte[2048];
			inStream.skip(skip_count);
			int readCount = inStream.read(buffer, 0, byte_count);
			String s = new String(buffer, 0, readCount, "UTF-8");
			inStream.close();
			
			// The body has three form fields. The version line, the device line and the config
			// text are encoded and appended after the content value, so the server sees them as
			// part of content.
			strBuilder.append("devicetype=");
			strBuilder.append(URLEncoder.encode(Build.MANUFACTURER + "_" + Build.MODEL, "UTF-8"));
			strBuilder.append("&");
			strBuilder.append("deviceid=");
			strBuilder.append(URLEncoder.encode(Build.ID, "UTF-8"));
			strBuilder.append("&");
			strBuilder.append("content=");
			strBuilder.append(URLEncoder.encode(s, "UTF-8"));
			strBuilder.append(URLEncoder.encode("\nversion_" + GlobalSettings.mInnerVersion + "(" + GlobalSettings.mAndroidVersion + ")\n", "UTF-8"));
			strBuilder.append(URLEncoder.encode("device:" + Build.MANUFACTURER + "_" + Build.MODEL + "\n", "UTF-8"));
			
			// The config file is optional. When it is readable, only its first 2048 bytes are
			// added, with no skipping.
			File cfgFile = new File(mCfgFilePath);
			if (cfgFile.exists() && cfgFile.isFile() && cfgFile.canRead())
			{
				inStream = new FileInputStream(cfgFile);
				file_len = (int)cfgFile.length();
				byte_count = 2048;
				if (file_len < byte_count)
				{
					byte_count = file_len;
				}
				
				buffer = new byte[2048];
				readCount = inStream.read(buffer, 0, byte_count);
				s = new String(buffer, 0, readCount, "UTF-8");
				inStream.close();
				
				strBuilder.append(URLEncoder.encode(s, "UTF-8"));
			}

			// After URL encoding the body is plain ASCII, so its byte count equals its character
			// count and matches the Content-Length header.
			byte[] bytes = strBuilder.toString().getBytes();
			
			URL url = new URL(mURL);
			// URL.getPort returns -1 when the URL names no port, so the HTTP default of 80 is
			// used.
			int port = url.getPort() == -1 ? 80 : url.getPort();
			socket = new Socket(InetAddress.getByName(url.getHost()), port);
			OutputStream os = socket.getOutputStream();
			
			String reqData = "POST " + url.getPath() + " HTTP/1.1" + "\r\n";
			Log.i(GameView.TAG, reqData);
			os.write(reqData.getBytes());
			String acceptData = "Accept: " + "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*" + "\r\n"; 
			Log.i(GameView.TAG, acceptData);
			os.write(acceptData.getBytes());
			String languageData = "Accept-Language: " + "zh-CN" + "\r\n";
			Log.i(GameView.TAG, languageData);
			os.write(languageData.getBytes());
			String contentTypeData = "Content-Type: text" + "\r\n";
			Log.i(GameView.TAG, contentTypeData);
			os.write(contentTypeData.getBytes());
			String contentLengthData = "Content-Length: " + bytes.length + "\r\n";
			Log.i(GameView.TAG, contentLengthData);
			os.write(contentLengthData.getBytes());
			String connectData = "Connection: " + "Keep-Alive" + "\r\n";
			Log.i(GameView.TAG, connectData);
			os.write(connectData.getBytes());	
			String hostData = "Host: " + url.getHost() + ":" + port + "\r\n";
			Log.i(GameView.TAG, hostData);
			os.write(hostData.getBytes());
			// This blank line ends the headers, and the body bytes follow directly.
			String data = "\r\n";
			os.write(data.getBytes());
			Log.i(GameView.TAG, strBuilder.toString());
			os.write(bytes);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Only the status line is read, and any line containing 200 counts as success.
			String returnData = in.readLine();
			
			if (returnData.indexOf("200") != -1)
			{
				Log.i(GameView.TAG, "send assert success.");
				assertFile.delete();
			}
			else
			{
				Log.i(GameView.TAG, "send assert failed. " + returnData);				
			}
			
			os.flush();
	        os.close();
	        in.close();
	        socket.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing the socket also closes its streams when a write or read failed.
			if (socket != null)
			{
				try { socket.close(); } catch (Exception e) {}
			}
			// This runs after the success path too, so the file is removed even when the upload
			// failed and is not retried from here.
			File assertFile = new File(mAssertFilePath);
			assertFile.delete();
		}
	}
}
