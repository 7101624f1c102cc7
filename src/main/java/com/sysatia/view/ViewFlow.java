package com.sysatia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.example.homeservice.R;
import com.sysatia.gginterface.FlowIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally paging AdapterView: one adapter item per page, each as wide as the view. A
 * horizontal swipe (or a fling) moves to the next or previous page, setSelection jumps to a
 * page, and a tap on a page that does not handle clicks itself goes to the
 * OnItemClickListener. Only the current page and up to sidebuffer pages on each side are
 * built (attribute sidebuffer, default 2).
 * <p>
 * The paging itself is not timed here: setTimeSpan records the interval for whoever drives the
 * pages (IndexHomeActivity's ChangePagerManager calls setSelection on that beat).
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Told each time another page becomes the current one. */
	public interface ViewSwitchListener {
		/**
		 * @param view the page's view now shown
		 * @param position its adapter position
		 */
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 600;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private final List<View> loadedViews = new ArrayList<View>();
	private int sideBuffer = 2;
	/** Adapter position of the first loaded view. */
	private int firstLoadedPosition;
	/** Index in loadedViews of the current page. */
	private int currentScreen;
	private int currentAdapterIndex;
	private int nextScreen = INVALID_SCREEN;

	private Adapter adapter;
	private DataSetObserver dataSetObserver;
	private FlowIndicator indicator;
	private long timeSpan = 3000;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchState = TOUCH_STATE_REST;
	private float lastMotionX;
	private float downX, downY;
	/** Whether the finger has stayed put since it went down, so letting go is a tap. */
	private boolean mayBeTap;
	private int touchSlop;
	private int maximumVelocity;
	private int lastWidth = -1;

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		sideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		if (sideBuffer < 1) {
			sideBuffer = 1;
		}
	}

	/** The interval, in milliseconds, at which the pages are meant to change. */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/** The number of pages: the adapter's count, 0 without an adapter. */
	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The width of one page. */
	public int getChildWidth() {
		return getWidth();
	}

	/**
	 * Binds the indicator to this view: it is told of every page switch and of the scrolling in
	 * between, starting with the current page.
	 */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		if (indicator != null) {
			indicator.setViewFlow(this);
			indicator.onSwitched(getSelectedView(), currentAdapterIndex);
		}
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter newAdapter) {
		if (adapter != null && dataSetObserver != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			dataSetObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					reload();
				}

				@Override
				public void onInvalidated() {
					reload();
				}
			};
			adapter.registerDataSetObserver(dataSetObserver);
		}
		currentAdapterIndex = 0;
		reload();
	}

	/** Rebuilds every page from the adapter, keeping the current position when it still exists. */
	private void reload() {
		int count = getViewsCount();
		int position = Math.min(currentAdapterIndex, Math.max(count - 1, 0));
		loadPages(position, true);
		notifySwitched();
	}

	@Override
	public View getSelectedView() {
		if (currentScreen >= 0 && currentScreen < loadedViews.size()) {
			return loadedViews.get(currentScreen);
		}
		return null;
	}

	@Override
	public int getSelectedItemPosition() {
		return currentAdapterIndex;
	}

	/**
	 * Shows the page at position straight away (no animation) and tells the indicator and the
	 * ViewSwitchListener. Positions outside the adapter are brought inside it.
	 */
	@Override
	public void setSelection(int position) {
		int count = getViewsCount();
		if (count == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		nextScreen = INVALID_SCREEN;
		loadPages(position, false);
		notifySwitched();
	}

	/**
	 * Loads the pages around position and scrolls to it. Views already loaded for a position are
	 * kept unless the data changed.
	 */
	private void loadPages(int position, boolean dataChanged) {
		int count = getViewsCount();
		List<View> old = new ArrayList<View>(loadedViews);
		int oldFirst = firstLoadedPosition;
		loadedViews.clear();
		removeAllViewsInLayout();
		currentAdapterIndex = position;
		if (count == 0) {
			currentScreen = 0;
			firstLoadedPosition = 0;
			requestLayout();
			return;
		}
		int first = Math.max(0, position - sideBuffer);
		int last = Math.min(count - 1, position + sideBuffer);
		List<View> recycled = new ArrayList<View>();
		for (int i = 0; i < old.size(); i++) {
			int oldPosition = oldFirst + i;
			if (dataChanged || oldPosition < first || oldPosition > last) {
				recycled.add(old.get(i));
			}
		}
		for (int p = first; p <= last; p++) {
			View view = null;
			int oldIndex = p - oldFirst;
			if (!dataChanged && oldIndex >= 0 && oldIndex < old.size()) {
				view = old.get(oldIndex);
			}
			if (view == null) {
				View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
				view = adapter.getView(p, convert, this);
			}
			addPage(view);
		}
		firstLoadedPosition = first;
		currentScreen = position - first;
		requestLayout();
		scrollTo(currentScreen * getWidth(), 0);
	}

	private void addPage(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if (child.getParent() instanceof ViewGroup && child.getParent() != this) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		loadedViews.add(child);
		addViewInLayout(child, -1, params, true);
	}

	private void notifySwitched() {
		View view = getSelectedView();
		if (indicator != null) {
			indicator.onSwitched(view, currentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childHeightSpec = heightMode == MeasureSpec.EXACTLY
					? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height, heightMode == MeasureSpec.AT_MOST
							? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(maxChildHeight, height) : maxChildHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		int width = r - l;
		if (width != lastWidth && scroller.isFinished()) {
			lastWidth = width;
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			downX = ev.getX();
			downY = ev.getY();
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (dx > touchSlop && dx > dy) {
				startScrolling(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	private void startScrolling(MotionEvent ev) {
		touchState = TOUCH_STATE_SCROLLING;
		mayBeTap = false;
		lastMotionX = ev.getX();
		// Keep an enclosing ScrollView from taking the sideways drag.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = ev.getX();
			downX = ev.getX();
			downY = ev.getY();
			touchState = TOUCH_STATE_REST;
			mayBeTap = true;
			return true;

		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH_STATE_REST) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				if (dx > touchSlop || dy > touchSlop) {
					mayBeTap = false;
				}
				if (dx > touchSlop && dx > dy) {
					startScrolling(ev);
				}
			}
			if (touchState == TOUCH_STATE_SCROLLING) {
				scrollWithFinger(ev.getX());
			}
			return true;

		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				scrollWithFinger(ev.getX());
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToDestination();
				}
			} else if (mayBeTap) {
				// A tap: the current page counts as clicked.
				View view = getSelectedView();
				if (view != null && adapter != null) {
					playSoundEffect(android.view.SoundEffectConstants.CLICK);
					performItemClick(view, currentAdapterIndex, adapter.getItemId(currentAdapterIndex));
				}
			}
			endTouch();
			return true;

		case MotionEvent.ACTION_CANCEL:
			if (touchState == TOUCH_STATE_SCROLLING) {
				snapToDestination();
			}
			endTouch();
			return true;

		default:
			return true;
		}
	}

	/** Moves the pages with a finger now at x, no further than the first and last loaded page. */
	private void scrollWithFinger(float x) {
		int deltaX = (int) (lastMotionX - x);
		lastMotionX = x;
		int scrollX = getScrollX();
		int maxX = (getChildCount() - 1) * getWidth();
		int target = Math.max(0, Math.min(maxX, scrollX + deltaX));
		scrollBy(target - scrollX, 0);
	}

	private void endTouch() {
		touchState = TOUCH_STATE_REST;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		nextScreen = whichScreen;
		int newX = whichScreen * getWidth();
		int delta = newX - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen != INVALID_SCREEN) {
			int target = nextScreen;
			nextScreen = INVALID_SCREEN;
			int newPosition = firstLoadedPosition + target;
			if (newPosition != currentAdapterIndex) {
				loadPages(newPosition, false);
				notifySwitched();
			} else {
				scrollTo(currentScreen * getWidth(), 0);
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			// Told as if all pages were laid out side by side.
			int offset = firstLoadedPosition * getWidth();
			indicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}
}
