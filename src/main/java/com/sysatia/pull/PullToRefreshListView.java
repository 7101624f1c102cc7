/*
 * Adds list-specific behaviour to PullToRefreshBase: isReadyForPullDown and isReadyForPullUp
 * answer from the list's first and last visible rows, and both scroll callbacks can start a load.
 * The class registers itself as the list's scroll listener in createRefreshableView, so onScroll
 * and onScrollStateChanged both go through canScrollLoad, which refuses while a pull load or
 * refresh is already running. The footer follows the loading state: REFRESHING when startLoading
 * runs, RESET in onPullUpRefreshComplete.
 */
package com.sysatia.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.sysatia.gginterface.MyLoadingLayout.State;

/**
 * PullToRefreshBase around a ListView. Besides pulling, with setScrollLoadEnabled(true) it loads
 * more by itself when the list is scrolled so that its last row shows: the list's footer shows
 * "正在加载..." and OnRefreshListener.onPullUpToRefresh is called, once, until
 * onPullUpRefreshComplete.
 * <p>
 * The pull header lies outside the list and the load footer after the rows, so row positions
 * given to the list's listeners are adapter positions.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	/**
	 * Kept from createRefreshableView so the readiness checks and footer handling can reach the
	 * list directly.
	 */
	private ListView listView;
	/** The footer that shows scroll loading, added to the list while scroll loading is on. */
	private FooterLoadingLayout loadMoreFooterLayout;
	/** Whether the last row was in sight at the last scroll callback. */
	private boolean lastRowVisible;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView view = new ListView(context);
		listView = view;
		// This listener drives scroll loading; a listener set later on the list replaces it, and
		// then neither scroll callback below runs.
		view.setOnScrollListener(this);
		return view;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			// The footer is made once and kept even after it is removed, so turning scroll loading
			// off and on again re-adds the same view.
			if (loadMoreFooterLayout == null) {
				loadMoreFooterLayout = new FooterLoadingLayout(getContext());
				loadMoreFooterLayout.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Adding only when the list has no footers keeps repeated calls with true from adding
			// it twice; isSelectable false keeps the footer from being clicked or selected.
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(loadMoreFooterLayout, null, false);
			}
			// Matches the footer to a load that may already be running when scroll loading is
			// switched on.
			loadMoreFooterLayout.setState(isPullLoading() ? State.REFRESHING : State.RESET);
		} else if (loadMoreFooterLayout != null) {
			listView.removeFooterView(loadMoreFooterLayout);
		}
	}

	@Override
	protected void startLoading() {
		// A load already running is left alone, so repeated scroll callbacks near the end do not
		// start a second load before onPullUpRefreshComplete.
		if (isPullLoading()) {
			return;
		}
		// The footer is only set while scroll loading is on, since otherwise it is not in the
		// list.
		if (loadMoreFooterLayout != null && isScrollLoadEnabled()) {
			loadMoreFooterLayout.setState(State.REFRESHING);
		}
		super.startLoading();
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		// Reset whether or not scroll loading is still on, since it may have been switched off
		// while a load ran.
		if (loadMoreFooterLayout != null) {
			loadMoreFooterLayout.setState(State.RESET);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = listView.getAdapter();
		// A missing or empty adapter counts as being at the top, so an empty list can still be
		// pulled down to refresh.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		// At position 0 the list is at the top only when the first child is not pushed up past the
		// top padding; e.g. top 0 with padding 0 passes, top -5 does not.
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	/** Whether the last row (not the load footer) shows, at least in part. Never for no rows. */
	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return false;
		}
		// Once a footer is added, ListView wraps the adapter and its count includes footer views,
		// so they are subtracted; e.g. 20 rows plus the load footer give count 21, rows 20 and
		// lastRow 19.
		int rows = adapter.getCount() - listView.getFooterViewsCount();
		int lastRow = rows - 1;
		// The child count check keeps a list that has not been laid out yet from counting as at
		// the end.
		return listView.getChildCount() > 0 && listView.getLastVisiblePosition() >= lastRow;
	}

	private boolean canScrollLoad() {
		// Refusing during a pull load or refresh keeps a scroll from starting a load on top of one
		// already running.
		return isScrollLoadEnabled() && !isPullLoading() && !isPullRefreshing() && isReadyForPullUp();
	}

	/** A drag or fling that ends (or flings on) with the last row in sight loads more. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// FLING lets a fling that begins with the last row in sight load at once instead of after
		// it stops.
		if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && canScrollLoad()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads when the last row comes into sight by scrolling. Relayouts that keep it in sight
		// (the footer closing, a load that added nothing) do not start another load, and neither
		// does a list short enough to show all its rows without scrolling.
		boolean atEnd = isReadyForPullUp();
		// e.g. rows 0 to 19 with 0 to 12 in sight give atEnd false; once row 19 comes into sight
		// atEnd is true while lastRowVisible is still false, so reached is true for that one
		// callback only.
		boolean reached = atEnd && !lastRowVisible;
		// Updated before the check so it tracks sight even when loading is refused; otherwise a
		// refused callback would let the next one count as newly reaching the end.
		lastRowVisible = atEnd;
		if (reached && firstVisibleItem > 0 && canScrollLoad()) {
			startLoading();
		}
	}
}
