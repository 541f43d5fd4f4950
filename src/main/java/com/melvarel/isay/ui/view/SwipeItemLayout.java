/*
 * Row layout whose first child fills the row and whose optional second child sits just past the
 * right edge, revealed by scrolling the layout's content left. The horizontal scroll offset is the
 * only state: 0 is closed and the menu's measured width is fully open. OnSwipeItemTouchListener,
 * attached to the RecyclerView, turns horizontal drags into drag calls and settles the row with
 * open or close, which animate through the Scroller and computeScroll. The listener also remembers
 * one open row and closes it when a touch lands elsewhere.
 */
package com.melvarel.isay.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单item：第一个子View是内容，第二个子View是右侧的菜单，向左滑动露出菜单。
 * 滑动由列表上的OnSwipeItemTouchListener处理，没有它时菜单一直藏着。
 */
public class SwipeItemLayout extends ViewGroup {
    private Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // Height comes from the content alone; the menu is then measured at exactly that height
        // and whatever width it wants.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, b - t);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu lies from x = width to width plus its own width, outside the visible area,
            // so it only shows once scrollX is positive.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), b - t);
        }
    }

    public int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    public boolean isOpen() {
        // Any partial scroll counts as open, including a drag in progress or a running close
        // animation.
        return getScrollX() > 0;
    }

    /**
     * Moves the content by dx, keeping the menu between hidden and fully shown.
     */
    void drag(int dx) {
        // Clamps the new offset: with a 240 px menu at scrollX 200, dx 100 gives 240 and dx -300
        // gives 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx)), 0);
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Animates from the current offset to x over 200 ms; invalidate leads to computeScroll on
        // the next draw.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    /**
     * A row scrolled out of the list comes back closed when it is reused.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scroller.abortAnimation();
        // Aborting first keeps a running open or close from scrolling the row again after the
        // reset.
        scrollTo(0, 0);
    }

    /**
     * Added to the RecyclerView: a horizontal drag on a row opens or closes its menu, and a touch
     * anywhere else closes the open row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private int touchSlop;
        private SwipeItemLayout openItem;
        private SwipeItemLayout touchItem;
        private float downX, downY, lastX;
        private boolean dragging;
        /**
         * The gesture only closed the open row and goes to nobody else.
         */
        private boolean swallowing;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A touch on the open row's content (not its menu) closes it too.
                    boolean onMenu = touchItem != null && touchItem == openItem
                            && e.getX() > touchItem.getRight() - touchItem.getScrollX();
                    // onMenu example: with right 1080 and scrollX 240, x above 840 is on the menu.
                    // Any other down closes the open row and intercepts the whole gesture, so it
                    // reaches no child.
                    if (openItem != null && openItem.isOpen() && !onMenu) {
                        openItem.close();
                        openItem = null;
                        swallowing = true;
                        return true;
                    }
                    swallowing = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A drag starts only once horizontal travel exceeds both the touch slop and
                    // the vertical travel, so vertical moves stay with the list.
                    if (touchItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        lastX = e.getX();
                        // Stops the list's ancestors from taking over the horizontal gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // While swallowing, the rest of the intercepted gesture is dropped here.
            if (swallowing || !dragging) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left gives a positive dx, scrolling the content left to
                    // reveal the menu.
                    touchItem.drag((int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Settles at the halfway point: with a 240 px menu, release at scrollX 130
                    // opens it and at 120 closes it.
                    if (touchItem.getScrollX() > touchItem.getMenuWidth() / 2) {
                        touchItem.open();
                        openItem = touchItem;
                    } else {
                        touchItem.close();
                        openItem = null;
                    }
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
