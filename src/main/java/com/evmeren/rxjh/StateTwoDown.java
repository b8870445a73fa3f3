/*
 * Touch state for two fingers. It fixes a start-to-end vector between them and reports changes in
 * its length as scale deltas and changes in its angle as rotation deltas to TouchDetector, until
 * the last finger lifts.
 */
package com.evmeren.rxjh;

import android.view.MotionEvent;

public class StateTwoDown implements ITouchState {

	private float m_OrigDist;
	private float m_LastScale;
	private float m_OrigAngle;
	private float m_LastAngle;

	private int m_StartIndex;
	private int m_EndIndex;
	private TouchDetector m_Detector;

	public StateTwoDown(TouchDetector detector) {
		m_OrigDist = 0;
		m_LastScale = 0;
		m_OrigAngle = 0;
		m_LastAngle = 0;
		m_StartIndex = 0;
		m_EndIndex = 0;
		m_Detector = detector;
	}

	@Override
	public void OnEnter(MotionEvent event) {
		init(event);
	}

	private void init(MotionEvent event) {
		int IdA=0;
		int IdB=1;

		// With three pointers down, the one at the action index is left out: index 0 uses 1 and 2,
		// index 1 uses 0 and 2, and index 2 keeps 0 and 1.
		if(event.getPointerCount() == 3) {
			int aIndex = event.getActionIndex();
			if (aIndex == 0) {
				IdA=1;
				IdB=2;
			}

			else if (aIndex == 1) {
				IdA=0;
				IdB=2;
			}
		}

		// The pointer with the smaller x becomes the start, so the vector points left to right.
		if (event.getX(IdB) > event.getX(IdA)) {
			m_StartIndex = IdA;
			m_EndIndex = IdB;
		}
		else {
			m_StartIndex = IdB;
			m_EndIndex = IdA;
		}
		
		float dx = event.getX(m_EndIndex) - event.getX(m_StartIndex);
		float dy = event.getY(m_EndIndex) - event.getY(m_StartIndex);

		/*
		 * 以两指的原始距离作为缩放的参照值
		 */
		// 在开始时候求得原始的距离
		m_OrigDist = (float) Math.sqrt(dx * dx + dy * dy);
		m_LastScale = 1;

		// 在开始时求得两指之间的夹角
		m_OrigAngle = (float) Math.atan2(dy, dx);
		m_LastAngle = m_OrigAngle;

		// Later events see only the two remaining pointers, renumbered 0 and 1 in their old order,
		// so the indices are remapped: start 2 with end 1 becomes start 1 with end 0.
		if (m_StartIndex > m_EndIndex) {
			m_StartIndex = 1;
			m_EndIndex = 0;
		}
		else {
			m_StartIndex = 0;
			m_EndIndex = 1;
		}

	}

	@Override
	public void OnMouseEvent(MotionEvent event) {
		int action=event.getAction();
		int actionCode = event.getActionMasked();

		if (action== MotionEvent.ACTION_MOVE) {
			OnMouseMove(event);
		}
		else if(action== MotionEvent.ACTION_UP) {
			m_Detector.Change2InitState();
		}
		else if(actionCode==MotionEvent.ACTION_POINTER_UP) {
			if(event.getPointerCount()==3) {
				init(event);
			}
		}
		else if (actionCode==MotionEvent.ACTION_POINTER_DOWN) {
			if(event.getPointerCount()==2) {
				init(event);
			}
		}
	}

	private void OnMouseMove(MotionEvent event) {
		if(event.getPointerCount()!=2) {
			return;
		}
		/*
		 * 判断是否为缩放操作
		 */
		float dx = event.getX(m_EndIndex) - event.getX(m_StartIndex);
		float dy = event.getY(m_EndIndex) - event.getY(m_StartIndex);
		float CurDist = (float) Math.sqrt(dx * dx + dy * dy);
		float CurAngel = (float) Math.atan2(dy, dx);
		// Scale is relative to the starting distance, and each send carries only the change since
		// the last send. For example, 200 px growing to 230 gives 1.15 and sends 0.15.
		float scale = CurDist / m_OrigDist;
		float diff = scale - m_LastScale;
		if (Math.abs(diff) > 0.01f) {
			m_Detector.SendMouseScaleRotate(diff, 0); ///send zoom
			m_LastScale = scale;
		}
		float diffangle = CurAngel - m_LastAngle;
		if (Math.abs(diffangle) > 0.01f) { ///send rotate
			m_Detector.SendMouseScaleRotate(0, diffangle);
			m_LastAngle = CurAngel;
		}
	}

	
	
}
