/*
 * Builds the bar in init, which both constructors call, and adds it as a child of the WebView;
 * since WebView lays out its children absolutely, the bar's x and y must follow the scroll. The
 * WebViewClient keeps link loads inside this view, and the WebChromeClient's onProgressChanged
 * shows, advances and hides the bar.
 */
package com.sysatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin horizontal progress bar along its top edge. The bar follows the page
 * load (WebChromeClient.onProgressChanged) and goes away at 100%. Links open in this view.
 * <p>
 * A WebChromeClient set by a caller replaces the one that drives the bar.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private ProgressBar progressbar;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The horizontal style gives a determinate bar; max 100 matches the 0 to 100 progress
		// WebView reports.
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setMax(100);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(progressbar);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					progressbar.setVisibility(GONE);
				} else {
					// Shown again when a later page starts loading after an earlier one hid it at
					// 100.
					if (progressbar.getVisibility() == GONE) {
						progressbar.setVisibility(VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/** Keeps the bar at the top of what is shown while the page scrolls. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		// The bar's position is in content coordinates, so it follows the scroll offset; e.g.
		// scrolled 500 px down, y becomes 500 and the bar stays at the visible top.
		lp.x = l;
		lp.y = t;
		// Setting the params again makes the view lay the bar out at the new x and y.
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
