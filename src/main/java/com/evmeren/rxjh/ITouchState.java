/*
 * Contract for TouchDetector's states: OnEnter gets the starting event and OnMouseEvent gets every
 * later one.
 */
package com.evmeren.rxjh;

import android.view.MotionEvent;

/**
 * One state of the TouchDetector: entered with the event that starts it, then fed every event.
 */
public interface ITouchState {

	public void OnEnter(MotionEvent event);

	public void OnMouseEvent(MotionEvent event);
}
