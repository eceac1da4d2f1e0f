/*
 * Stand-in for IndicatorView (com.zhpan.indicator.IndicatorView), which no registry serves: a row of
 * dots, one per page, the current one in the checked colour; in a slide mode other than 0 the
 * checked dot follows the swipe.
 */
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int pageSize;
    private int current;
    private float offset;
    private int slideMode;
    private int normalColor = Color.LTGRAY;
    private int checkedColor = Color.DKGRAY;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is fixed at 4 dp in this stub, and only circles are drawn; IndicatorView
        // lets the width be set and can also draw dashes or rounded bars.
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
        invalidate();
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
    }

    /**
     * This stub takes two arguments, while IndicatorView's onPageScrolled also takes the offset in
     * pixels.
     */
    public void onPageScrolled(int position, float positionOffset) {
        current = position;
        offset = slideMode == 0 ? 0 : positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        current = position;
        offset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (pageSize * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 4;
        float start = (getWidth() - pageSize * step) / 2 + step / 2;
        float y = getHeight() / 2f;
        paint.setColor(normalColor);
        for (int i = 0; i < pageSize; i++) canvas.drawCircle(start + i * step, y, radius, paint);
        if (pageSize == 0) return;
        paint.setColor(checkedColor);
        canvas.drawCircle(start + (current + offset) * step, y, radius, paint);
    }
}
