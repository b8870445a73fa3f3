/*
 * Shows the permissions screen with keep-screen-on set; tapping its image asks the main activity's
 * handler to move to the next view.
 */
package com.evmeren.rxjh;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class PermissionView {
	
	MainActivity mContext;
	View mView;
	
	public PermissionView(MainActivity context){
		this.mContext = context;
		mView = LayoutInflater.from(mContext).inflate(GlobalSettings.GetResID("layout", "com_lemongame_permissions"), null);
		mView.setKeepScreenOn(true);
		ImageView iv = mView.findViewById(GlobalSettings.GetResID("id", "imageview"));	
		iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// The message is posted from a short-lived thread, and the handler decides where
				// it is processed.
				new Thread(new Runnable(){
					public void run(){
						MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NEXT_VIEW);
				}
				}).start();			
			}
			
		});
		
		
	}

	protected View getView(){
		return mView;
	}

	public void destroy() {
		if (null != mView) {
			mView = null;
		}
	}
}
