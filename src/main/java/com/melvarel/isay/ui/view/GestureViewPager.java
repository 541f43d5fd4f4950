/*
 * ViewPager that catches the IllegalArgumentException its touch handling can throw while a page
 * handles multi-finger gestures, treating that event as neither intercepted nor consumed.
 */
package com.melvarel.isay.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager：页面里的图片双指缩放时ViewPager会抛出pointerIndex越界，这里忽略它
 */
public class GestureViewPager extends ViewPager {

    public GestureViewPager(Context context) {
        super(context);
    }

    public GestureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false on the exception leaves the event to the child, so a pinch on a page
            // keeps working instead of crashing.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
