/*
 * Draws page dots for a ViewFlow it learns of through the FlowIndicator callbacks. setViewFlow and
 * onSwitched set where the page count comes from and the settled page, and reset currentScroll;
 * onScrolled feeds the raw horizontal scroll, which activePosition turns into a fractional page so
 * onDraw can slide the active dot between two dots. onMeasure asks for the dot row's width plus
 * padding, and onSwitched requests a new layout only when the page count has changed.
 */
package com.sysatia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.example.homeservice.R;
import com.sysatia.gginterface.FlowIndicator;

/**
 * A row of dots under a ViewFlow, one per page. The current page's dot is drawn in the active
 * colour (and radius) over the others and slides along while the pages are dragged.
 * <p>
 * Attributes (styleable CircleFlowIndicator): activeColor, inactiveColor, radius, activeRadius,
 * circleSeparation (distance between dot centres), centered, activeType and inactiveType
 * (0 stroke, 1 fill).
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewFlow viewFlow;
	private int currentPosition;
	/** Scroll of the flow as if all pages lay side by side; -1 until it has scrolled. */
	private int currentScroll = -1;
	/**
	 * The page count at the last onSwitched; -1 so the first switch always measures again.
	 */
	private int lastCount = -1;

	public CircleFlowIndicator(Context context) {
		super(context);
		// Without attributes both dots are filled, with radius 4 dp and centres 14 dp apart.
		init(0xFFFFFFFF, 0x66FFFFFF, dp(4), dp(4), dp(14), true, STYLE_FILL, STYLE_FILL);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// The radius is read first because it also gives the defaults for activeRadius and
		// circleSeparation, e.g. 3.5 × 4 dp = 14 dp.
		float r = a.getDimension(R.styleable.CircleFlowIndicator_radius, dp(4));
		init(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x66FFFFFF),
				r,
				a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, r),
				a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 3.5f * r),
				a.getBoolean(R.styleable.CircleFlowIndicator_centered, true),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_FILL));
		// The TypedArray goes back to the system here and must not be read afterwards.
		a.recycle();
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void init(int activeColor, int inactiveColor, float radius, float activeRadius,
			float separation, boolean centered, int activeType, int inactiveType) {
		this.radius = radius;
		this.activeRadius = activeRadius;
		// Centres are at least one largest diameter apart, so neighbouring dots at most touch;
		// e.g. radius 4, activeRadius 6 and separation 10 give 12.
		this.circleSeparation = Math.max(separation, 2 * Math.max(radius, activeRadius));
		this.centered = centered;
		setPaint(activePaint, activeColor, activeType);
		setPaint(inactivePaint, inactiveColor, inactiveType);
	}

	private void setPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		if (type == STYLE_STROKE) {
			paint.setStyle(Paint.Style.STROKE);
			// Where 1 dp is under a pixel, e.g. 0.75 px, a 1 px stroke is used instead.
			paint.setStrokeWidth(Math.max(1f, dp(1)));
		} else {
			paint.setStyle(Paint.Style.FILL);
		}
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// The new flow's scroll is unknown until it reports one, so the dot falls back to
		// currentPosition; its page count, and so the wanted width, may differ too.
		currentScroll = -1;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		// Without this reset the dot would keep following the last scroll instead of standing on
		// the settled page.
		currentScroll = -1;
		int count = getCount();
		if (count != lastCount) {
			lastCount = count;
			requestLayout();
		}
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// h is used as the flow's horizontal scroll in pixels; activePosition divides it by one
		// page width.
		currentScroll = h;
		invalidate();
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	/** The page the active dot stands on, fractional while the pages are dragged. */
	private float activePosition() {
		// e.g. scroll 540 with child width 360 gives 1.5, halfway between the second and third
		// dots; an unknown scroll or a zero width falls back to the whole page.
		if (viewFlow != null && currentScroll >= 0 && viewFlow.getChildWidth() > 0) {
			return (float) currentScroll / viewFlow.getChildWidth();
		}
		return currentPosition;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float maxRadius = Math.max(radius, activeRadius);
		// From the first dot's left edge to the last dot's right edge; e.g. 3 dots 14 apart with
		// maxRadius 4 give 2 × 14 + 8 = 36.
		float rowWidth = (count - 1) * circleSeparation + 2 * maxRadius;
		float left = getPaddingLeft();
		if (centered) {
			// Half the spare content width goes on each side of the row.
			left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
		}
		// Centres start one largest radius in, so a bigger active dot on the first page stays
		// inside the row.
		float firstX = left + maxRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Inactive dots are drawn first so the active dot is painted over whichever dot it
			// covers.
			canvas.drawCircle(firstX + i * circleSeparation, cy, radius, inactivePaint);
		}
		// The clamp keeps an overscroll or a stale position from drawing the active dot outside
		// the row.
		float position = Math.max(0, Math.min(activePosition(), count - 1));
		canvas.drawCircle(firstX + position * circleSeparation, cy, activeRadius, activePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxRadius = Math.max(radius, activeRadius);
		int count = getCount();
		int wantedWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
				+ Math.max(count - 1, 0) * circleSeparation + 2 * maxRadius) + 1;
		int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * maxRadius) + 1;
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
				resolveSize(wantedHeight, heightMeasureSpec));
	}
}
