package com.evmeren.rxjh;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;

public class AnnouncementView 
{
	MainActivity mContext;
	
	View mView;
	
	public AnnouncementView(MainActivity context)
	{
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(GlobalSettings.GetResID("layout", "announcement"), null);
		mView.setKeepScreenOn(true);
		Display cur_dis = mContext.getWindowManager().getDefaultDisplay();
		// Uses the shorter screen side, so the check gives the same result in either orientation.
		int short_side = cur_dis.getWidth() < cur_dis.getHeight() ? cur_dis.getWidth() : cur_dis.getHeight();
		// Screens with a shorter side of 480 px or less post MSG_NEXT_VIEW at once; larger ones post it
		// after 2.5 s from a background thread.
		if (short_side <= 480)
		{
			MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NEXT_VIEW);
			return;
		}
		else
		{
			new Thread(new Runnable() 
			{
				public void run()
				{
					try
					{
						// An interrupted sleep still posts the message.
						Thread.sleep(2500);
					}
					catch (Exception e)
					{
					}
					MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NEXT_VIEW);
				}
			}).start();
		}
	}
	
	protected View getView()
	{
		return mView;
	}
	
	public void destroy()
	{
		if (mView != null)
		{
			mView.destroyDrawingCache();
			mView = null;
		}
	}
}
