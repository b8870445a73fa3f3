/*
 * Shows msg in an alert whose single button has no listener, so pressing it only closes the
 * dialog.
 */
package com.bh.sdk.betaview;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 显示服务器提示信息的对话框
 */
public class LTMyDialog {

	public static void showMessage(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
