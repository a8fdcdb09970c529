package com.lanvaria.stemiapp751652.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides left to show the buttons behind it. The first child is the row itself and
 * as wide as this layout; the other children (e.g. a delete button) stand in a line to its right,
 * as tall as the row, and come into view as the row slides. A RecyclerView of such rows gets
 * its swiping from OnSwipeItemTouchListener.
 */
public class SwipeItemLayout extends FrameLayout {

    private static final int SETTLE_DURATION = 200;

    /**
     * How far the children are moved left of their closed places: 0 closed, -getMenuWidth() open.
     */
    private int offset;
    private ValueAnimator animator;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        View row = getChildAt(0);
        row.layout(offset, 0, offset + width, row.getMeasuredHeight());
        int x = offset + width;
        for (int i = 1; i < getChildCount(); i++) {
            View button = getChildAt(i);
            button.layout(x, 0, x + button.getMeasuredWidth(), height);
            x += button.getMeasuredWidth();
        }
    }

    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private void setOffset(int newOffset) {
        newOffset = Math.max(-getMenuWidth(), Math.min(0, newOffset));
        int delta = newOffset - offset;
        if (delta == 0) {
            return;
        }
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(delta);
        }
        invalidate();
    }

    private void smoothOpen() {
        settleTo(-getMenuWidth());
    }

    private void smoothClose() {
        settleTo(0);
    }

    private void settleTo(int target) {
        stopSettling();
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(SETTLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void stopSettling() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Swipes the RecyclerView's SwipeItemLayout rows: a sideways drag moves a row, and on release
     * it opens when flung left or dragged past half its buttons, otherwise closes. One row is open
     * at a time; a touch elsewhere while a row is open only closes it. A tap on an open row's
     * button does the button's work and closes the row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private final int minFlingVelocity;
        private SwipeItemLayout openItem;
        private SwipeItemLayout touchedItem;
        private float downX, downY, lastX;
        private boolean dragging;
        private VelocityTracker velocityTracker;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = e.getX();
                    downY = e.getY();
                    lastX = downX;
                    dragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (touchedItem != null) {
                        touchedItem.stopSettling();
                    }
                    if (openItem != null && openItem != touchedItem) {
                        // The rest of this gesture is taken, so it opens nothing else.
                        openItem.smoothClose();
                        openItem = null;
                        touchedItem = null;
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touchedItem == null) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        lastX = e.getX();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                }
                case MotionEvent.ACTION_UP: {
                    if (openItem != null && touchedItem == openItem && !dragging) {
                        boolean onButton = e.getX() >= openItem.getRight() - openItem.getMenuWidth();
                        openItem.smoothClose();
                        openItem = null;
                        releaseVelocityTracker();
                        // A tap on the row itself only closes it, so its click is cancelled.
                        return !onButton;
                    }
                    releaseVelocityTracker();
                    return false;
                }
                case MotionEvent.ACTION_CANCEL:
                    settle();
                    return false;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging && touchedItem != null) {
                        touchedItem.setOffset(touchedItem.offset + (int) (e.getX() - lastX));
                        lastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settle();
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void settle() {
            if (dragging && touchedItem != null) {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                boolean open;
                if (Math.abs(velocity) > minFlingVelocity) {
                    open = velocity < 0;
                } else {
                    open = touchedItem.offset < -touchedItem.getMenuWidth() / 2;
                }
                if (open) {
                    touchedItem.smoothOpen();
                    openItem = touchedItem;
                } else {
                    touchedItem.smoothClose();
                    if (openItem == touchedItem) {
                        openItem = null;
                    }
                }
            }
            dragging = false;
            touchedItem = null;
            releaseVelocityTracker();
        }

        private void trackVelocity(MotionEvent e) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }

        private void releaseVelocityTracker() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }
}
