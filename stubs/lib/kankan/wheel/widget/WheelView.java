// Stand-in for the kankan wheel library's WheelView (that library is not available from any
// registry): a small vertical picker wheel. It draws the current item and its neighbours as
// text, moves one item per item height of vertical drag (or with setCurrentItem) and tells its
// OnWheelChangedListeners when the current item changes.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private StringWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners =
            new ArrayList<OnWheelChangedListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private int itemHeight;
    private float lastY;
    /** How far the items are drawn off their places during a drag, less than one item height. */
    private float dragOffset;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(Math.max(1f, textSize / 16));
        itemHeight = Math.round(textSize * 2.2f);
    }

    public void setAdapter(StringWheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    /** How many items are shown at once (the current one in the middle). */
    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    /** With cyclic the item after the last is the first again. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item and tells the listeners if it changed. An index outside the
     * items wraps round when cyclic, else it is brought to the first or last item.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Whether the wheel can move by one item in direction step (-1 or +1). */
    private boolean canMove(int step) {
        int target = currentItem + step;
        return itemsCount() > 1 && (cyclic || (target >= 0 && target < itemsCount()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < itemsCount(); i++) {
            String text = adapter.getItem(i);
            if (text != null) {
                widest = Math.max(widest, textPaint.measureText(text));
            }
        }
        int width = (int) Math.ceil(widest) + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float halfItem = itemHeight / 2f;
        canvas.drawLine(0, centerY - halfItem, getWidth(), centerY - halfItem, linePaint);
        canvas.drawLine(0, centerY + halfItem, getWidth(), centerY + halfItem, linePaint);
        if (count == 0) {
            return;
        }
        float textMiddle = (textPaint.ascent() + textPaint.descent()) / 2f;
        int reach = visibleItems / 2 + 1;
        for (int i = -reach; i <= reach; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + dragOffset;
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, centerX, y - textMiddle, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings earlier items into the middle.
                while (dragOffset >= itemHeight && canMove(-1)) {
                    dragOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset <= -itemHeight && canMove(1)) {
                    dragOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                if ((dragOffset > 0 && !canMove(-1)) || (dragOffset < 0 && !canMove(1))) {
                    dragOffset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag left past half an item goes on to that item.
                if (dragOffset > itemHeight / 2f && canMove(-1)) {
                    setCurrentItem(currentItem - 1);
                } else if (dragOffset < -itemHeight / 2f && canMove(1)) {
                    setCurrentItem(currentItem + 1);
                }
                dragOffset = 0;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
