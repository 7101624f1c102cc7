/*
 * The header and a wrapper holding T are stacked vertically, and a top padding of minus the header
 * height starts the header out of sight; pulling scrolls this layout to negative Y, where
 * -headerHeight uncovers the whole header. onInterceptTouchEvent decides when a drag belongs to
 * the header, onTouchEvent moves it through trackMove and pullHeaderLayout, and on release either
 * a refresh starts or the header scrolls back. pullDownState mirrors the header, pullUpState only
 * tracks a running load, and both stop a second start. Every animated move goes through
 * smoothScrollTo, which first stops any running animation.
 */
package com.sysatia.pull;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysatia.gginterface.MyLoadingLayout.State;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A vertical layout around a scrolling view T (made by the subclass) with a header above it,
 * kept just out of sight. When T shows its top, dragging down uncovers the header; letting go
 * once the header is wholly uncovered starts a refresh and calls
 * OnRefreshListener.onPullDownToRefresh, and the header stays until onPullDownRefreshComplete.
 * Loading more (onPullUpToRefresh / onPullUpRefreshComplete) is started by the subclass:
 * PullToRefreshListView does when the list is scrolled to its end.
 * <p>
 * The header is a LoadingLayout: its MyLoadingLayout state (RESET, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH, REFRESHING) is what it shows.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Told when a refresh (pull down) or a load (scroll to the end) starts. */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** The header moves this much slower than the finger. */
	private static final float OFFSET_RADIO = 2.5f;
	/**
	 * Milliseconds for every animated reveal or return of the header.
	 */
	private static final int SCROLL_DURATION = 150;

	private OnRefreshListener<T> refreshListener;
	private final HeaderLoadingLayout headerLayout;
	/**
	 * Header height in pixels; pulling to a scrollY of -headerHeight or beyond arms a refresh.
	 */
	private final int headerHeight;
	T refreshableView;

	private boolean scrollLoadEnabled = false;
	private State pullDownState = State.NONE;
	/**
	 * Only REFRESHING and RESET are used, which keeps a second load from starting while one runs.
	 */
	private State pullUpState = State.NONE;

	private final int touchSlop;
	private float lastMotionY = -1;
	/** Whether the current gesture is moving the header (not the view inside). */
	private boolean isHandledTouchEvent = false;
	private SmoothScrollRunnable smoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = new HeaderLoadingLayout(context);
		// Called from this super constructor, so a subclass's createRefreshableView runs before
		// the subclass's own field initializers.
		refreshableView = createRefreshableView(context, attrs);

		headerHeight = headerLayout.getContentSize();
		addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.addView(refreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(wrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		// A negative padding puts the header just above the visible area; scrolling this layout
		// uncovers it.
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
		// curState starts at NONE, so this is a real change and runs onReset.
		headerLayout.setState(State.RESET);
	}

	/** Makes the scrolling view this layout wraps. Called once, from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether T shows its very top, so a drag down may pull the header. */
	protected abstract boolean isReadyForPullDown();

	/** Whether T shows its end, so more may be loaded. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Dragging up at the end is not offered (every caller turns it off); lists load by scrolling. */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
	}

	/**
	 * Whether scrolling to the end loads more (off by default); subclasses that support it
	 * override this to add their footer.
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	protected boolean isPullRefreshing() {
		return pullDownState == State.REFRESHING;
	}

	protected boolean isPullLoading() {
		return pullUpState == State.REFRESHING;
	}

	/**
	 * Ends a refresh: the header goes back out of sight and shows the time of this refresh
	 * next time. Nothing happens when no refresh is running.
	 */
	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			// Both states are reset before scrolling, so a new drag during the return is not
			// blocked.
			pullDownState = State.RESET;
			headerLayout.setState(State.RESET);
			// Month-day and 24-hour time, taken at the moment the refresh ends.
			headerLayout.setLastUpdatedLabel(
					new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
			smoothScrollTo(0);
		}
	}

	/** Ends a load. */
	public void onPullUpRefreshComplete() {
		pullUpState = State.RESET;
	}

	/** Shows the header as refreshing and tells the listener. */
	protected void startRefreshing() {
		// A second call while refreshing does nothing, so the listener hears about each refresh
		// once.
		if (isPullRefreshing()) {
			return;
		}
		pullDownState = State.REFRESHING;
		headerLayout.setState(State.REFRESHING);
		smoothScrollTo(-headerHeight);
		// The listener runs last, when the header already shows refreshing; without a listener,
		// the refresh lasts until onPullDownRefreshComplete.
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	/** Marks a load as running and tells the listener. */
	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		pullUpState = State.REFRESHING;
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// An UP or CANCEL seen here means the children kept the gesture, so nothing is claimed.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isHandledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && isHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getY();
			isHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - lastMotionY;
			// Acts once the finger passes the slop, or at once when the header is already partly
			// shown.
			if (Math.abs(deltaY) > touchSlop || getScrollY() != 0) {
				// Never during a refresh, and only with T at its top; e.g. with a slop of 16, a 20
				// px drag down claims the gesture, while a drag up claims it only while the header
				// shows.
				if (!isPullRefreshing() && isReadyForPullDown()) {
					// Down, or back up while the header is partly shown.
					isHandledTouchEvent = getScrollY() < 0 || deltaY > 0;
				}
				// lastMotionY stays at the last point T saw, so the whole drag counts.
			}
			break;
		default:
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent, and T receives a cancel.
		return isHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getY();
			isHandledTouchEvent = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return trackMove(event.getY());
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!isHandledTouchEvent) {
				return false;
			}
			// The last point is applied first, so the release position counts toward the
			// threshold.
			trackMove(event.getY());
			isHandledTouchEvent = false;
			// Only an UP can start a refresh; a CANCEL just settles the header.
			boolean release = event.getActionMasked() == MotionEvent.ACTION_UP;
			// At scrollY 0 the header is hidden and nothing needs settling.
			if (getScrollY() < 0) {
				if (release && pullDownState == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else if (!isPullRefreshing()) {
					pullDownState = State.RESET;
					headerLayout.setState(State.RESET);
				}
				resetHeaderLayout();
			}
			return true;
		default:
			return false;
		}
	}

	/** Moves the header by the finger's way since the last event. */
	private boolean trackMove(float y) {
		float deltaY = y - lastMotionY;
		// Updated on every move, even one that does not pull, so the next delta starts from here.
		lastMotionY = y;
		// Moves when the header is partly shown, in either direction, or when T is at its top and
		// the finger goes down.
		if (getScrollY() <= 0 && (getScrollY() < 0 || isReadyForPullDown())
				&& (getScrollY() < 0 || deltaY > 0)) {
			// E.g. a 50 px finger move shifts the header 20 px; a 60 dp header at density 2 is 120
			// px, so 300 px of finger travel arms a refresh.
			pullHeaderLayout(deltaY / OFFSET_RADIO);
			isHandledTouchEvent = true;
			return true;
		}
		// If the header is already being handled, the event is still consumed even when the header
		// does not move.
		return isHandledTouchEvent;
	}

	private void pullHeaderLayout(float delta) {
		// min with 0 stops the header side from scrolling into T, e.g. scrollY -10 and delta -30
		// give 0, not 20; there is no lower bound, so overpulling works.
		int newScrollY = Math.min(0, (int) (getScrollY() - delta));
		scrollTo(0, newScrollY);
		if (headerHeight > 0) {
			headerLayout.onPull(Math.abs(newScrollY) / (float) headerHeight);
		}
		// E.g. with a 120 px header, scrollY -120 gives RELEASE_TO_REFRESH and -119 gives
		// PULL_TO_REFRESH; during a refresh the state stays REFRESHING.
		if (!isPullRefreshing()) {
			pullDownState = Math.abs(newScrollY) >= headerHeight ? State.RELEASE_TO_REFRESH
					: State.PULL_TO_REFRESH;
			headerLayout.setState(pullDownState);
		}
	}

	/** After a drag: the header stays wholly shown while refreshing, else it goes away. */
	private void resetHeaderLayout() {
		smoothScrollTo(isPullRefreshing() ? -headerHeight : 0);
	}

	private void smoothScrollTo(int newScrollY) {
		if (smoothScrollRunnable != null) {
			smoothScrollRunnable.stop();
		}
		if (getScrollY() != newScrollY) {
			smoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), newScrollY, SCROLL_DURATION);
			post(smoothScrollRunnable);
		}
	}

	/** Moves the scroll from one value to another over a duration, a frame at a time. */
	private final class SmoothScrollRunnable implements Runnable {
		private final Interpolator interpolator = new DecelerateInterpolator();
		private final int scrollToY;
		private final int scrollFromY;
		private final long duration;
		private boolean continueRunning = true;
		private long startTime = -1;

		SmoothScrollRunnable(int fromY, int toY, long duration) {
			scrollFromY = fromY;
			scrollToY = toY;
			this.duration = duration;
		}

		@Override
		public void run() {
			if (!continueRunning) {
				return;
			}
			int currentY;
			if (startTime == -1) {
				startTime = SystemClock.uptimeMillis();
				currentY = scrollFromY;
			} else {
				long elapsed = SystemClock.uptimeMillis() - startTime;
				// A duration of 0 or less jumps straight to the target.
				float fraction = duration <= 0 ? 1f : Math.min(1f, elapsed / (float) duration);
				// E.g. from -120 to 0 over 150 ms: at 75 ms the fraction is 0.5, which decelerates
				// to 0.75, so Y = -120 + 90 = -30.
				currentY = scrollFromY - Math.round((scrollFromY - scrollToY) * interpolator.getInterpolation(fraction));
				// Snaps to the target so the loop below always ends.
				if (fraction >= 1f) {
					currentY = scrollToY;
				}
			}
			scrollTo(0, currentY);
			if (currentY != scrollToY) {
				postOnAnimation(this);
			} else {
				continueRunning = false;
			}
		}

		void stop() {
			continueRunning = false;
			// The flag stops a step that is already running; removeCallbacks drops one that is
			// still queued.
			removeCallbacks(this);
		}
	}
}
