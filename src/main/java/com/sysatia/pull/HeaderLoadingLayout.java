/*
 * Builds a 60 dp row: a 32 dp slot stacking the arrow and the spinner, then a column with the hint
 * over a hidden time line. Each state method sets arrow, spinner and hint together, so any state
 * may follow any other, and reset reuses the pull look.
 */
package com.sysatia.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-down header: an arrow (turned up once a release would refresh) or a spinner while
 * refreshing, the hint for the state, and the time of the last refresh once there was one.
 */
public class HeaderLoadingLayout extends LoadingLayout {
	private final ImageView arrowImageView;
	private final ProgressBar progressBar;
	private final TextView hintTextView;
	private final TextView timeTextView;

	public HeaderLoadingLayout(Context context) {
		super(context, 60);
		// The arrow and the spinner share one centred frame, so swapping them does not shift the
		// texts.
		FrameLayout iconSlot = new FrameLayout(context);
		arrowImageView = new ImageView(context);
		arrowImageView.setImageResource(android.R.drawable.arrow_down_float);
		iconSlot.addView(arrowImageView, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		iconSlot.addView(progressBar, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
		LinearLayout.LayoutParams slotParams = new LinearLayout.LayoutParams(dp(32), dp(32));
		slotParams.rightMargin = dp(12);
		container.addView(iconSlot, slotParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		hintTextView = new TextView(context);
		hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		hintTextView.setTextColor(Color.DKGRAY);
		texts.addView(hintTextView);
		timeTextView = new TextView(context);
		timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timeTextView.setTextColor(Color.GRAY);
		// Hidden until setLastUpdatedLabel gets a non-empty label; resets do not touch it, so the
		// last time stays shown.
		timeTextView.setVisibility(View.GONE);
		texts.addView(timeTextView);
		container.addView(texts);
		// Runs after every child exists, which the base constructor could not do.
		onReset();
	}

	/** Shows "最后更新：" and the label under the hint; null or empty hides it. */
	public void setLastUpdatedLabel(CharSequence label) {
		if (label == null || label.length() == 0) {
			timeTextView.setVisibility(View.GONE);
		} else {
			timeTextView.setText("最后更新：" + label);
			timeTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onReset() {
		// Reset shares the pull look, so the arrow points down again once a refresh ends.
		onPullToRefresh();
	}

	@Override
	protected void onPullToRefresh() {
		arrowImageView.setVisibility(View.VISIBLE);
		// Rotation is absolute, so 0 undoes the 180 degrees of the release state.
		arrowImageView.setRotation(0);
		progressBar.setVisibility(View.GONE);
		hintTextView.setText("下拉可以刷新");
	}

	@Override
	protected void onReleaseToRefresh() {
		arrowImageView.setVisibility(View.VISIBLE);
		arrowImageView.setRotation(180);
		progressBar.setVisibility(View.GONE);
		hintTextView.setText("松开后刷新");
	}

	@Override
	protected void onRefreshing() {
		// The spinner takes the arrow's place in the slot; the arrow is hidden, not rotated.
		arrowImageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		hintTextView.setText("正在加载...");
	}
}
