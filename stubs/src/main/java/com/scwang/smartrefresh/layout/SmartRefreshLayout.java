// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves in
// this API: a container showing its header above and its footer below the content. Pulling down
// while the content is at its top fires onRefresh, pulling up at its end fires onLoadmore; the
// header or footer stays shown until finishRefresh / finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh container that follows a vertical drag itself and shifts the whole layout with
 * scrollTo, with the header laid out above the content and the footer below it. Unlike the
 * library, it jumps straight to each position with no animation and gives the header and footer no
 * pull or state callbacks. It also ignores the auto-load and pure scroll mode switches.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableLoadmoreWhenContentNotFull = true;
    private boolean refreshing;
    private boolean loading;
    private float downX;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;

    /**
     * This is the only constructor here, so the layout can be built only from XML attributes; the
     * library also has a constructor that takes just a Context.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        header = replace(header, (View) refreshHeader);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter refreshFooter) {
        footer = replace(footer, (View) refreshFooter);
        return this;
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        onMain(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                settle();
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        onMain(new Runnable() {
            @Override
            public void run() {
                loading = false;
                settle();
            }
        });
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /** Loading starts only from a pull up here; nothing loads by itself at the end. */
    @Override
    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        enableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    /** The app only turns pure scroll mode off, which is how the layout always works here. */
    @Override
    public RefreshLayout setEnablePureScrollMode(boolean enable) {
        return this;
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private void settle() {
        if (dragging == 0 && !refreshing && !loading) {
            moveTo(0);
        }
    }

    private void moveTo(int scrollY) {
        scrollTo(0, scrollY);
        if (header != null) {
            header.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), right - left, 0);
        }
        if (footer != null) {
            footer.layout(0, bottom - top, right - left, bottom - top + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = 0;
            super.dispatchTouchEvent(event);
            // The rest of the gesture comes here even when the content takes no touch.
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && dragging == 0 && !refreshing && !loading) {
            dragging = direction(event.getX() - downX, event.getY() - downY);
            if (dragging != 0) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (dragging == 0) {
            return super.dispatchTouchEvent(event);
        }
        float offset = (event.getY() - downY) / 2;
        moveTo((int) -(dragging > 0 ? Math.max(0, offset) : Math.min(0, offset)));
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            release();
        }
        return true;
    }

    /** Which way a vertical drag pulls the layout, 0 when the content scrolls instead. */
    private int direction(float dx, float dy) {
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return 0;
        }
        View content = null;
        for (int i = 0; i < getChildCount() && content == null; i++) {
            View child = getChildAt(i);
            content = child == header || child == footer ? null : child;
        }
        if (dy > 0 && enableRefresh && !canScroll(content, -1, downX, downY)) {
            return 1;
        }
        if (dy < 0 && enableLoadmore && !canScroll(content, 1, downX, downY)
                && (enableLoadmoreWhenContentNotFull || canScroll(content, -1, downX, downY))) {
            return -1;
        }
        return 0;
    }

    /** Whether the view at (x, y) in the parent's coordinates, or one inside it there, can scroll. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view == null || view.getVisibility() != VISIBLE || x < view.getLeft() || x >= view.getRight()
                || y < view.getTop() || y >= view.getBottom()) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float childX = x - view.getLeft() + view.getScrollX();
            float childY = y - view.getTop() + view.getScrollY();
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Past the header's (footer's) height the pull starts a refresh (load); otherwise it springs back. */
    private void release() {
        int pulled = -getScrollY();
        dragging = 0;
        if (pulled > 0 && enableRefresh && refreshListener != null && pulled >= reach(header)) {
            refreshing = true;
            moveTo(-reach(header));
            refreshListener.onRefresh(this);
        } else if (pulled < 0 && enableLoadmore && loadmoreListener != null && -pulled >= reach(footer)) {
            loading = true;
            moveTo(reach(footer));
            loadmoreListener.onLoadmore(this);
        } else {
            moveTo(0);
        }
    }

    private int reach(View view) {
        return view != null && view.getHeight() > 0 ? view.getHeight() : (int) (60 * getResources().getDisplayMetrics().density);
    }
}
