/*
 * Draws a pull-to-refresh spinner sized by how far the parent has scrolled. onDraw turns the
 * parent's negative scrollY into a 0–1 fraction of this view's height and grows a 270° arc with
 * it. Once the view is fully out, it spins the arc by redrawing every frame.
 */
package com.dornelio.mncommonlibrary.refresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Refresh header: a round spinner whose arc grows as the list is pulled down and turns while the
 * header is fully out (a refresh is running).
 */
public class MaterialHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final float density;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 64dp whatever the parent asks; width follows the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (64 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // How far the parent has scrolled to show this header, from 0 (hidden) to 1 (all out).
        View parent = (View) getParent();
        // For example, a 192px header (64dp at density 3) with the parent at scrollY -96 gives
        // shown 0.5; scrolling further than the height is capped at 1.
        float shown = parent == null || getHeight() == 0 ? 0 : Math.min(1f, -parent.getScrollY() / (float) getHeight());
        if (shown <= 0) {
            return;
        }
        float radius = 20 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFF2196F3);
        float inner = radius * 0.55f;
        arc.set(cx - inner, cy - inner, cx + inner, cy + inner);
        // While pulling, shown 0.5 gives start 135 and sweep 135, so the arc begins 135° clockwise
        // from 12 o'clock (the -90 below) and covers 135°. When fully out, start runs through 360°
        // each second from the clock while the sweep stays 270°.
        float start = shown < 1 ? shown * 270 : (System.currentTimeMillis() % 1000) * 0.36f;
        canvas.drawArc(arc, start - 90, 270 * shown, false, paint);
        if (shown >= 1) {
            // Schedules the next frame only while fully out; once shown drops below 1, the
            // spinning stops on its own.
            postInvalidateOnAnimation();
        }
    }
}
