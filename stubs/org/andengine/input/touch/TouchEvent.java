// Stands in for AndEngine, which no registry serves here: a touch in screen coordinates.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	private final MotionEvent mMotionEvent;

	public TouchEvent(MotionEvent pMotionEvent) {
		mMotionEvent = pMotionEvent;
	}

	public float getX() {
		return mMotionEvent.getX();
	}

	public float getY() {
		return mMotionEvent.getY();
	}

	public boolean isActionDown() {
		return mMotionEvent.getAction() == MotionEvent.ACTION_DOWN;
	}
}
