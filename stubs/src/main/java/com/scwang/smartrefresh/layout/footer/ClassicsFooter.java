// Stand-in for SmartRefreshLayout 1.0.x's ClassicsFooter (com.scwang.smartrefresh), which no
// registry serves in this API: a row of text below the content.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Shows only a fixed gray prompt; the library's ClassicsFooter also shows an arrow and progress
 * and changes its text with the pull state.
 */
public class ClassicsFooter extends RelativeLayout implements RefreshFooter {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(context);
        text.setText("上拉加载更多");
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, padding, 0, padding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(text, params);
    }
}
