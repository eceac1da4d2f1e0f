/*
 * Stand-in for ReadMoreTextView (com.lsjwzh.widget.text.ReadMoreTextView), which no registry serves:
 * a FastTextView whose cut-off text ends in a custom ellipsis span instead of "…", and whose full
 * text can end in a collapse span.
 */
package com.lsjwzh.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

public class ReadMoreTextView extends FastTextView {

    /** An ellipsis that shows the given text (nothing for ""). */
    public static class EllipsisSpan extends ReplacementSpan {
        private final String text;

        public EllipsisSpan(String text) {
            this.text = text;
        }

        @Override
        public int getSize(Paint paint, CharSequence source, int start, int end, Paint.FontMetricsInt fm) {
            return (int) Math.ceil(paint.measureText(text));
        }

        @Override
        public void draw(Canvas canvas, CharSequence source, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            canvas.drawText(text, x, y, paint);
        }
    }

    private ReplacementSpan ellipsisSpan;
    private ReplacementSpan collapseSpan;
    private Layout shown;

    public ReadMoreTextView(Context context) {
        super(context);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomEllipsisSpan(ReplacementSpan span) {
        ellipsisSpan = span;
        relayout();
    }

    public void setCustomCollapseSpan(ReplacementSpan span) {
        collapseSpan = span;
        relayout();
    }

    @Override
    protected Layout makeLayout(CharSequence source, int width) {
        Layout layout = super.makeLayout(source, width);
        shown = layout;
        int last = layout.getLineCount() - 1;
        boolean cut = last >= 0 && layout.getEllipsisCount(last) > 0;
        ReplacementSpan span = cut ? ellipsisSpan : collapseSpan;
        if (span != null) {
            int end = cut ? layout.getLineStart(last) + layout.getEllipsisStart(last) : source.length();
            SpannableStringBuilder text = new SpannableStringBuilder(source, 0, end).append(" ");
            text.setSpan(span, end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 0))
                    .setMaxLines(getMaxLines()).build();
        }
        return layout;
    }

    @Override
    protected void drawText(Canvas canvas, Layout layout) {
        (shown != null ? shown : layout).draw(canvas);
    }
}
