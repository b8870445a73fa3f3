/*
 * Touch state for a single finger. The first pointer's press, drag and release go to TouchDetector
 * as mouse down, move and up. A second finger hands the same event to the two-finger state.
 */
package com.evmeren.rxjh;

import android.view.MotionEvent;

public class StateOneDown implements ITouchState {

	private static final int MODE_UNKNOWN = 0;
	private static final int MODE_MOVE	=	1;

	private int m_ScreenWidth;
	private int m_ScreenHeight;

	private int m_Mode;

	private int m_OrigX;
	private int m_OrigY;

	private int m_lastX;
	private int m_lastY;

	private TouchDetector m_Detector;
	
	public StateOneDown(TouchDetector detector, int ScreenWidth, int ScreenHeight) {
		m_Detector = detector;
		m_Mode = MODE_UNKNOWN;
		m_ScreenWidth = ScreenWidth;
		m_ScreenHeight = ScreenHeight;
	}

	@Override
	public void OnEnter(MotionEvent event) {
		m_OrigX = (int)event.getX(0);
		m_OrigY = (int)event.getY(0);
		
		m_lastX = m_OrigX;
		m_lastY = m_OrigY;
		
		m_Mode = MODE_UNKNOWN;
		
		m_Detector.SendMouseDown(m_lastX, m_lastY);
	}

	@Override
	public void OnMouseEvent(MotionEvent event) {
		int action = event.getAction();
		// Pointer-down events carry the pointer index in their upper bits, so only the masked code
		// matches ACTION_POINTER_DOWN, while MOVE and UP are compared unmasked.
		int actionCode = event.getActionMasked();


		if (action == MotionEvent.ACTION_MOVE) {
			OnMouseMove(event);
		}
		else if (action == MotionEvent.ACTION_UP) {
			OnMouseUp(event);
		}
		else
		{
			if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
				OnMouseDown(event);
			}
		}
	}

	public void OnMouseDown(MotionEvent event) {
		m_Detector.Change2TwoDown();
		m_Detector.m_StateTwoDown.OnEnter(event);
	}

	public void OnMouseMove(MotionEvent event) {
		int _x = (int)event.getX(0);
		int _y = (int)event.getY(0);

		// The first move resets the drag origin to that point, so moves are reported relative to
		// where dragging began rather than where the finger went down.
		if (m_Mode == MODE_UNKNOWN) {
			m_Mode = MODE_MOVE;
			m_lastX = _x;
			m_lastY = _y;
			m_OrigX = _x;
			m_OrigY = _y;
		}

		if (m_Mode == MODE_MOVE){
			if ((m_lastX != _x) || (m_lastY != _y)) {
				m_Detector.SendMouseMove(m_OrigX, m_OrigY, _x, _y);
				m_lastX = _x;
				m_lastY = _y;
			}
		}
	}

	public void OnMouseUp(MotionEvent event) {
		int _x = (int)event.getX(0);
		int _y = (int)event.getY(0);

		m_Detector.SendMouseUp(_x, _y);
		m_Detector.Change2InitState();
	}

	
}
