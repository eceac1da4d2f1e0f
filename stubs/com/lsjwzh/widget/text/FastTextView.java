/*
 * Stand-in for FastTextView (com.lsjwzh.widget.text.FastTextView), which no registry serves: a view
 * that lays its text out in a StaticLayout (at most maxLines, the last one ellipsized) and draws it.
 * With enableLayoutCache set, views showing the same text at the same width share one layout.
 */
package com.lsjwzh.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;

public class FastTextView extends View {
    private static final LruCache<String, Layout> LAYOUT_CACHE = new LruCache<>(100);

    /** Share laid-out text between views that show the same text at the same width. */
    public boolean enableLayoutCache;
    protected final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private int maxLines = Integer.MAX_VALUE;
    private Layout layout;

    public FastTextView(Context context) {
        this(context, null);
    }

    public FastTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes needs the ids in ascending order: textSize, textColor, text, maxLines
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text, android.R.attr.maxLines});
        paint.setTextSize(a.getDimension(0, 14 * getResources().getDisplayMetrics().scaledDensity));
        paint.setColor(a.getColor(1, Color.BLACK));
        CharSequence initial = a.getText(2);
        if (initial != null) text = initial;
        maxLines = a.getInt(3, Integer.MAX_VALUE);
        a.recycle();
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        relayout();
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        relayout();
    }

    /** The laid-out text, null until the view has been measured. */
    public Layout getTextLayout() {
        return layout;
    }

    protected void relayout() {
        layout = null;
        requestLayout();
        invalidate();
    }

    protected Layout makeLayout(CharSequence source, int width) {
        String key = enableLayoutCache ? width + "/" + maxLines + "/" + paint.getTextSize() + "/" + source : null;
        Layout cached = key == null ? null : LAYOUT_CACHE.get(key);
        if (cached != null) return cached;
        Layout made = StaticLayout.Builder.obtain(source, 0, source.length(), paint, Math.max(width, 0))
                .setMaxLines(maxLines).setEllipsize(TextUtils.TruncateAt.END).build();
        if (key != null) LAYOUT_CACHE.put(key, made);
        return made;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = getPaddingLeft() + getPaddingRight();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) + padding;
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
        }
        layout = makeLayout(text, width - padding);
        int height = layout.getHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) return;
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        drawText(canvas, layout);
        canvas.restore();
    }

    protected void drawText(Canvas canvas, Layout layout) {
        layout.draw(canvas);
    }
}
