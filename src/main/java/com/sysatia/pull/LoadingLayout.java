/*
 * The row is a centred horizontal LinearLayout added at the bottom of this frame, so when the
 * frame is taller the row sits at its lower edge. setState records a new state and routes it:
 * RESET and NONE to onReset, REFRESHING and LOADING to onRefreshing, and the two pull states to
 * their hooks.
 */
package com.sysatia.pull;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysatia.gginterface.MyLoadingLayout;

/**
 * The common part of the pull header and the load footer: a row of fixed height whose look
 * follows its MyLoadingLayout state. Subclasses fill the row and show each state.
 */
public abstract class LoadingLayout extends FrameLayout implements MyLoadingLayout {
	/**
	 * Starts at NONE, so a first setState(NONE) does nothing; subclasses call onReset in their
	 * constructors instead.
	 */
	private State curState = State.NONE;
	/** The row the subclass fills; always getContentSize() tall. */
	protected final LinearLayout container;
	private final int contentSize;

	public LoadingLayout(Context context, int contentHeightDp) {
		super(context);
		contentSize = dp(contentHeightDp);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);
		addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				contentSize, Gravity.BOTTOM));
	}

	protected int dp(float value) {
		// Truncates: 50 dp at density 1.5 gives 75 px, while 7 dp gives 10.5 and so 10.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** Shows or hides the row; a hidden row takes no room where the layout wraps it. */
	public void show(boolean show) {
		container.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public State getState() {
		return curState;
	}

	@Override
	public void setState(State state) {
		// Repeats are ignored, so the hooks run once per change even though the pull layout sets
		// the state on every move.
		if (curState != state) {
			curState = state;
			onStateChanged(state);
		}
	}

	/** The row's height: how far the layout must be pulled to uncover it. */
	@Override
	public int getContentSize() {
		return contentSize;
	}

	/** scaleOfLayout is the uncovered part of the row: 0 hidden, 1 fully shown, more when overpulled. */
	@Override
	public void onPull(float scaleOfLayout) {
	}

	private void onStateChanged(State curState) {
		switch (curState) {
		case RESET:
		case NONE:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case REFRESHING:
		case LOADING:
			onRefreshing();
			break;
		// Any other state leaves the look as it is.
		default:
			break;
		}
	}

	protected abstract void onReset();

	/** Shown while pulled, short of releasing: only the header is pulled. */
	protected void onPullToRefresh() {
	}

	/**
	 * Optional, like onPullToRefresh; the footer keeps this empty default.
	 */
	protected void onReleaseToRefresh() {
	}

	protected abstract void onRefreshing();
}
