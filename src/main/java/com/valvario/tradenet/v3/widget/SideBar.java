package com.valvario.tradenet.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter index at the side of a long list: the letters stand one under another, and touching
 * or sliding over one tells the listener (or the indexer) which letter is under the finger.
 */
public class SideBar extends View {

    public interface OnLetterSelectedListener {
        /** Scroll the list to the first entry of letter. */
        default void scrollToLetter(String letter) {
        }
    }

    private static final List<String> ALL_LETTERS = Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    /** The list the indexer scrolls. */
    public RecyclerView recyclerView;
    /** Takes the letters when no listener is set. */
    public SideBarIndexer indexer;

    private final List<String> letters = new ArrayList<>(ALL_LETTERS);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectedListener listener;
    private int touched = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows only these letters; an empty list shows every letter. */
    public void setData(List<String> shown) {
        letters.clear();
        letters.addAll(shown == null || shown.isEmpty() ? ALL_LETTERS : shown);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        float slot = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == touched ? 0xFF1E5AA8 : Color.DKGRAY);
            canvas.drawText(letters.get(i), getWidth() / 2f, slot * i + slot * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return false;
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != touched) {
                    touched = index;
                    String letter = letters.get(index);
                    if (listener != null) listener.scrollToLetter(letter);
                    else if (indexer != null) indexer.scrollToLetter(letter);
                    invalidate();
                }
                return true;
            default:
                touched = -1;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
