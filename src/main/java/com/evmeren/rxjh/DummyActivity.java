/*
 * Shows a full-screen landscape splash layout and finishes itself when its handler receives
 * MSG_RETURN_MAINVIEW. Devices whose shorter screen side is 480 pixels or less skip the splash.
 * For them the message is sent at once, before any content view is set.
 */
package com.evmeren.rxjh;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import java.lang.ref.WeakReference;

public class DummyActivity extends Activity 
{
	public static final int MSG_RETURN_MAINVIEW = 0xfc0000;
	
	/**
	 * This field is static so other code can post to it. Each onCreate replaces it with a handler
	 * bound to the newest instance.
	 */
	public static Handler 	sHandler;
		
	View mView;
	VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		sHandler = new DummyHandler(this);
		
		// Remove the title bar 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			
		// Remove the status bar	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Force the screen to landscape	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		mView = LayoutInflater.from(this).inflate(GlobalSettings.GetResID("layout", "splash"), null);
		mView.setKeepScreenOn(true);
		
        Display cur_dis = getWindowManager().getDefaultDisplay();
        int short_side = cur_dis.getWidth() < cur_dis.getHeight() ? cur_dis.getWidth() : cur_dis.getHeight();
        if (short_side <= 480)
        {
        	sHandler.sendEmptyMessage(MSG_RETURN_MAINVIEW);
        	return;
        }
        else
        {   	
	        // No video plays on this path, so startMainActivity has only the splash view to
	        // release.
	        mVideoView = null;
	        setContentView(mView);
        }		
	}
	
	protected void startMainActivity()
	{
		if(mVideoView != null)
		{	
			mVideoView.stopPlayback();
			mVideoView.destroyDrawingCache();
			mVideoView = null;
		}
		
		if(mView != null)
		{
			mView.destroyDrawingCache();
			mView = null;
		}
		
		// This method starts nothing itself. It releases the views and finishes this activity.
		this.finish();
	}
	
	static class DummyHandler extends Handler
	{
        /**
         * The weak reference lets a finished activity be collected, and messages that arrive after
         * that are dropped.
         */
        private WeakReference<DummyActivity> m_wref;
        
        public DummyHandler(DummyActivity parent)
        {
        	m_wref = new WeakReference<DummyActivity>(parent);
        }
        
        public void handleMessage(Message msg)
        {
        	DummyActivity parent = m_wref.get();
        	if (parent == null)
        		return;
        	
        	if (msg.what == MSG_RETURN_MAINVIEW)
        	{
        		parent.startMainActivity();
        	}
        }
	}
}
