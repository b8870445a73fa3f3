/*
 * Builds the splash screen and makes sure MSG_NEXT_VIEW reaches the main activity's handler. It is
 * sent at once when the layout has no video view or the screen is small, and otherwise after 2.5 s
 * or when the video player reports an error.
 */
package com.evmeren.rxjh;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

public class SplashView {
	
	MainActivity mContext;
	View mView;
	VideoView mVideoView;
	
	public SplashView(MainActivity context){
		this.mContext = context;
		mView = LayoutInflater.from(mContext).inflate(GlobalSettings.GetResID("layout", "splash"), null);
		mView.setKeepScreenOn(true);
		mVideoView = mView.findViewById(GlobalSettings.GetResID("id", "videoView"));
		if (mVideoView == null) {
			MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NEXT_VIEW);
			return;
		}
			
		Display display = mContext.getWindowManager().getDefaultDisplay();
		int iScreenWidth = display.getWidth();
		int iScreenHeight = display.getHeight();
		// The shorter side decides: 720x1280 gives 720 and keeps the splash, while 480x800 gives
		// 480 and skips it.
		int iMSize = iScreenWidth < iScreenHeight ? iScreenWidth : iScreenHeight;
		if (iMSize <= 480) {
			MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NEXT_VIEW);
			return;
		}			

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i(GameView.TAG,"SplashView video player error. what="+what);
				mVideoView.stopPlayback();
				MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NEXT_VIEW);
				// Returning true marks the error as handled, so the player does not go on to its
				// completion callback.
				return true;
			}
			
		});

		Log.i(GameView.TAG,"after 2500ms,leave splash view.");
		// The timer and the error listener post independently, so the handler can receive
		// MSG_NEXT_VIEW twice.
		new Thread(new Runnable(){
			public void run(){
				try {
					Thread.sleep(2500);
				} catch (Exception e){}
				MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NEXT_VIEW);
			}
		}).start();
	}

	protected View getView(){
		return mView;
	}

	public void destroy() {
		if (null != mVideoView)
		{
			mVideoView.stopPlayback();
			mVideoView.destroyDrawingCache();
			mVideoView = null;
		}
		if (null != mView) {
			mView.destroyDrawingCache();
			mView = null;
		}
	}
}
