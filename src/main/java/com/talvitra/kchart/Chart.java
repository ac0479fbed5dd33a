package com.talvitra.kchart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Base of the app's charts: a plain view that draws the data it is handed into its content
 * area (the view less its padding and the extra bottom offset). The data may be set from any
 * thread; the view redraws on its own thread.
 *
 * @param <T> the kind of data the chart draws
 */
public abstract class Chart<T> extends View {

    /** Above this many entries, value texts are not drawn. */
    private int maxVisibleValueCount = 100;
    private float extraBottomOffset = 0f;
    private volatile T data;

    /** Animation phases, 0 to 1: how far along x and how high along y the data is drawn. */
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    private ValueAnimator animator;
    private final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        postInvalidate();
    }

    /** Drops the data; the chart draws nothing until new data is set. */
    public void clear() {
        this.data = null;
        postInvalidate();
    }

    /** Extra room below the chart, in dp, for the x axis labels. */
    public void setExtraBottomOffset(float offsetDp) {
        this.extraBottomOffset = dp(offsetDp);
        postInvalidate();
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
        postInvalidate();
    }

    protected boolean valuesFit(int entryCount) {
        return entryCount <= maxVisibleValueCount;
    }

    /** Grows the data in from zero height over [durationMillis]. */
    public void animateChart(int durationMillis) {
        startAnimation(durationMillis, false);
    }

    /** Same as [animateChart]. */
    public void animate(int durationMillis) {
        animateChart(durationMillis);
    }

    /** Draws the data in from left to right over [durationMillis]. */
    public void animateX(int durationMillis) {
        startAnimation(durationMillis, true);
    }

    private void startAnimation(int durationMillis, boolean alongX) {
        if (animator != null) animator.cancel();
        phaseX = 1f;
        phaseY = 1f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            float phase = (float) animation.getAnimatedValue();
            if (alongX) phaseX = phase; else phaseY = phase;
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.end();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        T current = data;
        if (current == null) return;
        content.set(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - extraBottomOffset
        );
        if (content.width() <= 0f || content.height() <= 0f) return;
        drawData(canvas, content, current);
    }

    /** Draws [data] into [content]. */
    protected abstract void drawData(Canvas canvas, RectF content, T data);

    protected float dp(float value) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected float sp(float value) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
