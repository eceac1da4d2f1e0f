/*
 * Drives link interaction in a TextView from raw touch events. On each event it maps the touch to
 * a text offset and finds the ClickableSpan there. The span pressed on ACTION_DOWN is remembered,
 * highlighted and given a delayed long-press task. On ACTION_UP the click fires only if the finger
 * lifts over that same span and no long press has fired. Listeners may consume a click or long
 * press; otherwise the span's own onClick runs. The gesture state lives in instance fields, so one
 * instance tracks one gesture at a time.
 */
package app.text;

import android.graphics.RectF;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.dovecard.app.R;

/**
 * A LinkMovementMethod that highlights the touched link and supports click and long-press listeners.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Listener for clicks on a link. Returning true consumes the click; otherwise the span's onClick runs.
     */
    public interface LinkClickListener {
        boolean onLinkClick(TextView textView, String href);
    }

    /**
     * Listener for long presses on a link. Returning true consumes the press; otherwise the span's onClick runs.
     */
    public interface LinkLongPressListener {

        boolean onLinkLongPress(TextView textView, String href);

    }

    /**
     * Scratch rectangle reused on every event to hold the touched line's bounds in layout
     * coordinates.
     */
    public final RectF lineBounds = new RectF();
    /**
     * Guards against stacking more than one highlight span; it stays true until removeHighlight
     * runs.
     */
    public boolean highlighted;
    /**
     * Span under the finger at ACTION_DOWN, or null. Later events in the same gesture compare
     * against it.
     */
    public ClickableSpan pressedSpan;
    /**
     * Set when the long-press callback fires, so the following ACTION_UP does not also trigger a
     * click.
     */
    public boolean longPressTriggered;
    public LongPressTask longPressTask;

    public LinkClickListener clickListener;
    public LinkLongPressListener longPressListener;

    /**
     * Hash of the last TextView seen, used to reset the auto-link mask only once per view.
     */
    public int lastViewHash;
    
    public static class LinkTarget {
        public ClickableSpan span;
        public String text;

        public LinkTarget(ClickableSpan span, String text) {
            this.span = span;
            this.text = text;
        }

        /**
         * For a URLSpan the link target is its URL. For any other ClickableSpan it is the visible
         * text the span covers in the view.
         */
        public static LinkTarget create(TextView textView, ClickableSpan span) {
            final Spanned buffer = (Spanned) textView.getText();
            final String text;

            if (span instanceof URLSpan) {
                text = ((URLSpan) span).getURL();
            } else {
                text = buffer.subSequence(
                        buffer.getSpanStart(span),
                        buffer.getSpanEnd(span)
                ).toString();
            }

            return new LinkTarget(span, text);
        }
    }
    
    /**
     * While a highlight is active, further calls do nothing, even for a different span. Moving
     * between adjacent links keeps the first highlight until removeHighlight runs.
     */
    public void highlightSpan(TextView textView, ClickableSpan span, Spannable buffer) {
        if (highlighted) {
            return;
        }

        highlighted = true;

        final int spanStart = buffer.getSpanStart(span);
        final int spanEnd = buffer.getSpanEnd(span);

        final BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(
                textView.getHighlightColor()
        );

        buffer.setSpan(
                backgroundSpan,
                spanStart,
                spanEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );

        // The background span is stored in the view's tag so removeHighlight can find and remove
        // exactly this span later.
        textView.setTag(R.id.bettermovementmethod_highlight_background_span, backgroundSpan);
        Selection.setSelection(buffer, spanStart, spanEnd);
    }
    
    /**
     * Removes the tagged background span and clears the selection; it does nothing when no
     * highlight is active.
     */
    public void removeHighlight(TextView textView) {
        if (!highlighted) {
            return;
        }
        highlighted = false;

        Spannable buffer = (Spannable) textView.getText();

        buffer.removeSpan(
                (BackgroundColorSpan) textView.getTag(R.id.bettermovementmethod_highlight_background_span)
        );

        Selection.removeSelection(buffer);
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable buffer, MotionEvent event) {
        // Clearing the auto-link mask stops the TextView from adding its own link spans when text
        // is set later. The hash check limits this to the first event from each view.
        if (lastViewHash != textView.hashCode()) {
            lastViewHash = textView.hashCode();
            textView.setAutoLinkMask(0);
        }

        final int touchX = (int) event.getX();
        final int touchY = (int) event.getY();
        // Converts the touch point to layout coordinates by removing padding and adding scroll.
        // For example, touch x 100, total left padding 20 and scrollX 0 give offsetX 80.
        final int offsetX = touchX - textView.getTotalPaddingLeft() + textView.getScrollX();
        final int offsetY = touchY - textView.getTotalPaddingTop() + textView.getScrollY();

        final Layout layout = textView.getLayout();
        final int currentLine = layout.getLineForVertical(offsetY);
        final int offsetForTouch = layout.getOffsetForHorizontal(currentLine, offsetX);

        // The line's real extent is built because getOffsetForHorizontal returns the nearest
        // offset even past the end of the line. Without this check, tapping blank space after a
        // link would still hit it.
        lineBounds.left = layout.getLineLeft(currentLine);
        lineBounds.top = layout.getLineTop(currentLine);
        lineBounds.right = lineBounds.left + layout.getLineWidth(currentLine);
        lineBounds.bottom = layout.getLineBottom(currentLine);

        final ClickableSpan candidate;

        if (lineBounds.contains(offsetX, offsetY)) {
            final Object[] spans = buffer.getSpans(
                    offsetForTouch,
                    offsetForTouch,
                    ClickableSpan.class
            );

            ClickableSpan found = null;

            for (Object span : spans) {
                if (span instanceof ClickableSpan) {
                    found = (ClickableSpan) span;
                    break;
                }
            }

            candidate = found;
        } else {
            candidate = null;
        }

        // pressedSpan is captured only on ACTION_DOWN. Moves and the final lift are judged against
        // what was pressed first, not against where the finger is now.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = candidate;
        }

        // The return values below report consumption based on the span pressed at ACTION_DOWN, so
        // a gesture that began on a link stays consumed even after the finger leaves it.
        final boolean touchIsOverSpan = pressedSpan != null;

        switch (event.getAction()) {


            case MotionEvent.ACTION_DOWN:
                if (candidate != null) {
                    highlightSpan(textView, candidate, buffer);
                }

                // A long-press task is scheduled only when a listener exists. It runs after the
                // system long-press timeout unless ACTION_UP, ACTION_CANCEL or moving off the span
                // removes it first.
                if (touchIsOverSpan && longPressListener != null) {
                    final LongPressTask.LongPressCallback callback =
                            new LongPressTask.LongPressCallback() {

                                @Override
                                public void onLongPress() {
                                    longPressTriggered = true;
                                    textView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                    removeHighlight(textView);

                                    final LinkTarget target = LinkTarget.create(
                                            textView,
                                            candidate
                                    );

                                    // The span's onClick runs as a fallback whenever the listener
                                    // is absent or returns false.
                                    if (longPressListener == null || !longPressListener.onLinkLongPress(textView, target.text)) {
                                        target.span.onClick(textView);
                                    }
                                }
                            };

                    longPressTask = new LongPressTask();

                    longPressTask.callback = callback;
                    textView.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                }

                return touchIsOverSpan;

            case MotionEvent.ACTION_UP:
                // Fires a click only when the lift happens over the same span that was pressed.
                // Pressing link A and lifting over link B does nothing.
                if (!longPressTriggered && touchIsOverSpan && candidate == pressedSpan) {
                    final LinkTarget target = LinkTarget.create(
                            textView,
                            candidate
                    );

                    if (clickListener == null || !clickListener.onLinkClick(textView, target.text)) {
                        target.span.onClick(textView);
                    }
                }

                // Gesture state is reset after every lift, whether or not a click or long press
                // happened, so the next ACTION_DOWN starts fresh.
                longPressTriggered = false;
                pressedSpan = null;

                removeHighlight(textView);

                if (longPressTask != null) {
                    textView.removeCallbacks(longPressTask);
                    longPressTask = null;
                }

                return touchIsOverSpan;

            case MotionEvent.ACTION_MOVE:
                // Leaving the pressed span cancels the pending long press. Returning to that span
                // later does not reschedule it.
                if (candidate != pressedSpan) {
                    if (longPressTask != null) {
                        textView.removeCallbacks(longPressTask);
                        longPressTask = null;
                    }
                }

                // After a long press has fired, the highlight is no longer updated while the
                // finger moves, because the callback already removed it.
                if (!longPressTriggered) {
                    if (candidate != null) {
                        highlightSpan(textView, candidate, buffer);
                    } else {
                        removeHighlight(textView);
                    }
                }

                return touchIsOverSpan;

            // A cancelled gesture clears all state without clicking and returns false.
            case MotionEvent.ACTION_CANCEL:
                longPressTriggered = false;
                pressedSpan = null;

                removeHighlight(textView);

                if (longPressTask != null) {
                    textView.removeCallbacks(longPressTask);
                    longPressTask = null;
                }

                return false;
            default:
                return false;
        }
    }

    /**
     * Runs the long-press callback once the long-press timeout has elapsed.
     */
    public static final class LongPressTask implements Runnable {
        public LongPressCallback callback;

        public interface LongPressCallback {
            void onLongPress();
        }

        @Override
        public void run() {
            // callback must be assigned before the task is posted; it is set right after
            // construction in onTouchEvent.
            callback.onLongPress();
        }
    }
}
