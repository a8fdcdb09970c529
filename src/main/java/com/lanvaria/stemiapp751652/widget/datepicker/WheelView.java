package com.lanvaria.stemiapp751652.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lanvaria.stemiapp751652.widget.datepicker.adapters.WheelViewAdapter;

/**
 * A vertical picker wheel. It shows the adapter's rows one above the other, the current row in the
 * middle between two lines and the others fading towards the edges; a drag or a fling turns it, and
 * on release it settles on the row nearest the middle. A cyclic wheel follows its last row with the
 * first again; otherwise it stops at both ends.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int SETTLE_DURATION = 200;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    private boolean isCyclic = false;

    /**
     * Rows made by the adapter, kept by index until another adapter is set.
     */
    private final SparseArray<View> rows = new SparseArray<>();
    /**
     * Parent handed to the adapter when it inflates a row, so that rows get LinearLayout params.
     */
    private final LinearLayout rowParent;
    private int itemHeight;
    /**
     * How far the rows are drawn below their resting places, in px; while turning it stays within
     * half a row either way.
     */
    private int scrollingOffset;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int lastScrollY;
    private boolean touching;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final Paint linePaint;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rowParent = new LinearLayout(context);
        rowParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        rows.clear();
        scroller.forceFinished(true);
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves straight to index: taken round the wheel when cyclic, else kept within the rows.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        currentItem = index;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * The adapter's row at index; null if there is none.
     */
    private View obtainRow(int index) {
        View row = rows.get(index);
        if (row == null) {
            row = viewAdapter.getItem(index, null, rowParent);
            if (row != null) {
                rows.put(index, row);
            }
        }
        return row;
    }

    /**
     * The adapter's row at index, measured and laid out at the given width; null if there is none.
     */
    private View getRow(int index, int width) {
        View row = obtainRow(index);
        if (row == null) {
            return null;
        }
        if (row.getWidth() != width || row.getMeasuredWidth() != width) {
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, width, row.getMeasuredHeight());
        }
        return row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int count = getItemsCount();

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            int rowWidth = 0;
            if (count > 0) {
                View row = obtainRow(currentItem < count ? currentItem : 0);
                if (row != null) {
                    row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    rowWidth = row.getMeasuredWidth();
                }
            }
            width = rowWidth + horizontalPadding;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        width = Math.max(width, getSuggestedMinimumWidth());

        int rowHeight = 0;
        if (count > 0) {
            View row = getRow(currentItem < count ? currentItem : 0, Math.max(0, width - horizontalPadding));
            if (row != null) {
                rowHeight = row.getMeasuredHeight();
            }
        }
        if (rowHeight == 0) {
            rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_ITEM_HEIGHT_DP, getResources().getDisplayMetrics());
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
            // The given height is shared out evenly among the visible rows.
            itemHeight = Math.max(1, (height - verticalPadding) / Math.max(1, visibleItems));
        } else {
            itemHeight = rowHeight;
            height = itemHeight * visibleItems + verticalPadding;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int centerTop = top + (bottom - top - itemHeight) / 2;
        int count = getItemsCount();

        if (count > 0 && itemHeight > 0) {
            int reach = visibleItems / 2 + 1;
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            for (int i = -reach; i <= reach; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                View row = getRow(index, right - left);
                if (row == null) {
                    continue;
                }
                int slotTop = centerTop + i * itemHeight + scrollingOffset;
                int rowTop = slotTop + (itemHeight - row.getHeight()) / 2;
                // Rows fade with their distance from the middle.
                float distance = Math.min(1f, Math.abs(slotTop - centerTop) / (float) (itemHeight * reach));
                int alpha = (int) (255 * (1f - 0.75f * distance));
                canvas.saveLayerAlpha(left, rowTop, right, rowTop + row.getHeight(), alpha);
                canvas.translate(left, rowTop);
                row.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
        canvas.drawLine(left, centerTop, right, centerTop, linePaint);
        canvas.drawLine(left, centerTop + itemHeight, right, centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getY() - lastTouchY);
                if (dy != 0) {
                    scrollRows(dy);
                    lastTouchY += dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollRows(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    /**
     * Brings the row nearest the middle to rest there.
     */
    private void settle() {
        if (scrollingOffset != 0 && !touching) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Turns the wheel by dy px (down is positive): whenever the rows have moved more than half a
     * row, the next row becomes the current one.
     */
    private void scrollRows(int dy) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += dy;
        int half = itemHeight / 2;
        while (scrollingOffset > half) {
            if (!isCyclic && currentItem == 0) {
                break;
            }
            currentItem = currentItem == 0 ? count - 1 : currentItem - 1;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -half) {
            if (!isCyclic && currentItem == count - 1) {
                break;
            }
            currentItem = currentItem == count - 1 ? 0 : currentItem + 1;
            scrollingOffset += itemHeight;
        }
        if (!isCyclic && Math.abs(scrollingOffset) > half) {
            // An end is reached: the first or last row goes no further than half a row past the
            // middle, and a fling stops there.
            scrollingOffset = scrollingOffset > 0 ? half : -half;
            if (!touching) {
                scroller.forceFinished(true);
            }
        }
        invalidate();
    }
}
