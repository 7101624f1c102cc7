/*
 * Builds a 50 dp row holding a small spinner and a hint, then resets it so the row starts hidden.
 * Of the states LoadingLayout passes on, only loading shows the row; the pull states keep the
 * empty defaults.
 */
package com.sysatia.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer that loads more: a spinner and "正在加载..." while loading. At rest its row is
 * hidden, so at the end of a list it takes no room.
 */
public class FooterLoadingLayout extends LoadingLayout {
	private final ProgressBar progressBar;
	private final TextView hintTextView;

	public FooterLoadingLayout(Context context) {
		super(context, 50);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(dp(20), dp(20));
		barParams.rightMargin = dp(8);
		container.addView(progressBar, barParams);
		hintTextView = new TextView(context);
		hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		hintTextView.setTextColor(Color.DKGRAY);
		container.addView(hintTextView);
		// Runs last because it touches the views built above, which do not yet exist while the
		// base constructor runs.
		onReset();
	}

	@Override
	protected void onReset() {
		progressBar.setVisibility(View.GONE);
		hintTextView.setText("");
		show(false);
	}

	@Override
	protected void onRefreshing() {
		// show comes first, since onReset hid the whole row.
		show(true);
		progressBar.setVisibility(View.VISIBLE);
		hintTextView.setText("正在加载...");
	}
}
