/*
 * Draws thin grey lines between items of a RecyclerView laid out vertically or horizontally. The
 * constructor builds a square line drawable, getItemOffsets reserves one line thickness after each
 * item, and onDraw paints the line into that gap. Vertical lines start at a fixed inset from the
 * left edge and skip the first and last visible child. Horizontal lines skip only the last.
 */
package ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dovecard.app.R;

/********************************************************************************
 ** Filename    : InsetDividerDecoration
 ** Brief       : Custom linesep, implement item split line
 ***********************************/
public class InsetDividerDecoration extends RecyclerView.ItemDecoration {
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Left edge of vertical lines in pixels, taken from the dp_79 dimension.
     */
    public final int insetStart;
    public final Drawable divider;
    public int orientation;


    public InsetDividerDecoration(Context context, int orientation) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        int colorLine = ContextCompat.getColor(context, R.color.color_line_a5a5a5);
        Drawable themeDivider = styledAttributes.getDrawable(0);
        // Thickness is the theme divider's intrinsic height, at least 1px; it is 1px when the
        // theme has no divider.
        int thickness = themeDivider != null ? Math.max(1, themeDivider.getIntrinsicHeight()) : 1;
        GradientDrawable line = new GradientDrawable();
        line.setColor(colorLine);
        // Both sides get the same size, so intrinsic width equals intrinsic height; this lets the
        // horizontal branch of onDraw use getIntrinsicHeight as the line width.
        line.setSize(thickness, thickness);
        divider = line;
        styledAttributes.recycle();
        // Any value other than HORIZONTAL or VERTICAL throws, after the drawable is already built.
        if (orientation != LinearLayoutManager.HORIZONTAL &&
                orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
        insetStart = context.getResources().getDimensionPixelSize(R.dimen.dp_79);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Reserves room below every item, first and last included; onDraw draws into this gap.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent){

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Vertical lists skip the first and the last child
            int left = insetStart;
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // getChildAt indexes visible children, not adapter positions. Example: with five
                // visible children, lines are drawn under children 1, 2 and 3; with two or fewer,
                // none are drawn.
                if (i == 0 || i == childCount - 1) {
                    continue;
                }
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.
                        getLayoutParams();
                // The line starts just past the bottom margin, at the top of the gap reserved by
                // getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Only the last visible child gets no line on its right.
                if (i == childCount - 1)
                    continue;
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.
                        getLayoutParams();
                int left = child.getRight() + params.rightMargin;
                int right = left + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }
}
