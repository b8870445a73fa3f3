/*
 * Small state machine over touch events: it stays idle until ACTION_DOWN enters the one-finger
 * state, and after that every event goes to the current state. The state changes only through
 * Change2TwoDown and Change2InitState. The Send* methods pass the results on to GameEngine.
 */
package com.evmeren.rxjh;

import android.view.MotionEvent;

/**
 * Turns GameView's touches into the engine's mouse input: one finger moves, two fingers scale and
 * rotate.
 */
public class TouchDetector {

	public StateOneDown m_StateOneDown;
	public StateTwoDown m_StateTwoDown;

	/** null while no finger is down */
	private ITouchState m_State;

	public TouchDetector(int ScreenWidth, int ScreenHeight) {
		m_StateOneDown = new StateOneDown(this, ScreenWidth, ScreenHeight);
		m_StateTwoDown = new StateTwoDown(this);
		m_State = null;
	}

	public void OnTouchEvent(MotionEvent event) {
		if (m_State == null) {
			// While idle, any event other than ACTION_DOWN is dropped.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				m_State = m_StateOneDown;
				m_State.OnEnter(event);
			}
		} else {
			m_State.OnMouseEvent(event);
		}
	}

	public void Change2InitState() {
		m_State = null;
	}

	public void Change2TwoDown() {
		// Unlike the first transition, this does not call OnEnter, and the event that led to the
		// switch is not passed on.
		m_State = m_StateTwoDown;
	}

	public void SendMouseDown(int x, int y) {
		GameEngine.OnMouseDown(x, y);
	}

	public void SendMouseMove(int origX, int origY, int x, int y) {
		GameEngine.OnMouseMove(origX, origY, x, y);
	}

	public void SendMouseUp(int x, int y) {
		GameEngine.OnMouseUp(x, y);
	}

	public void SendMouseScaleRotate(float scale, float angle) {
		GameEngine.OnMouseScaleRotate(scale, angle);
	}
}
