/*
 * Item decoration that lets a subclass pick, per adapter layout position, which of the four sides
 * of an item get a solid divider. getItemOffsets reserves lineWidth pixels on the chosen sides and
 * onDraw fills those same strips with the paint color, so both must get the same answer for a
 * position.
 */
package com.melvarel.isay.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每个item自己决定左、上、右、下四边哪几边留出lineWidth(dp)宽的线，线用color画
 */
public abstract class GridDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int lineWidth;

    public GridDecoration(Context context, int lineWidth, @ColorInt int color) {
        // Converts dp to pixels with rounding: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25,
        // truncated to 3 px.
        this.lineWidth = (int) (lineWidth * context.getResources().getDisplayMetrics().density + 0.5f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @return {left, top, right, bottom}: which sides of the item get a line
     */
    public abstract boolean[] getItemSidesIsHaveOffsets(int itemPosition);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // The returned array needs at least four entries, in left, top, right, bottom order.
        boolean[] sides = getItemSidesIsHaveOffsets(position);
        outRect.set(sides[0] ? lineWidth : 0, sides[1] ? lineWidth : 0,
                sides[2] ? lineWidth : 0, sides[3] ? lineWidth : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean[] sides = getItemSidesIsHaveOffsets(params.getViewLayoutPosition());
            // Edges include the child's margins, so lines sit outside them.
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            if (sides[0]) {
                c.drawRect(left - lineWidth, top, left, bottom, paint);
            }
            if (sides[1]) {
                // Top and bottom strips extend lineWidth past both sides, filling the corners
                // where a side line meets a top or bottom line.
                c.drawRect(left - lineWidth, top - lineWidth, right + lineWidth, top, paint);
            }
            if (sides[2]) {
                c.drawRect(right, top, right + lineWidth, bottom, paint);
            }
            if (sides[3]) {
                c.drawRect(left - lineWidth, bottom, right + lineWidth, bottom + lineWidth, paint);
            }
        }
    }
}
