/*
 * Overrides only interception: once it has taken a gesture, ScrollView scrolls as usual, and the
 * decision is judged from where the finger went down.
 */
package com.sysatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves sideways drags to its children: it takes a drag over only when it
 * moves more up or down than across, so a paging view inside (the home page's ViewFlow
 * carousel) can still be swiped.
 */
public class MyScrollView extends ScrollView {
	private float downX, downY;
	private final int touchSlop;

	public MyScrollView(Context context) {
		super(context);
		// Touch slop is how far a finger may move before it counts as a drag; below it this check
		// hands nothing to the children.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not the last move, so a drag that drifts slowly
			// sideways is judged over its whole length.
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// e.g. with slop 16, a move 30 across and 10 down returns false and leaves the gesture
			// to the child; 10 across and 30 down goes on to ScrollView's own check.
			if (dx > touchSlop && dx > dy) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
