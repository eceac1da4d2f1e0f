/*
 * Decides, just before a frame is drawn, whether a companion view shows. It shows only when the
 * ReadMoreTextView's layout has exactly two lines and the second line is ellipsized.
 */
package com.valvario.tradenet.v3.ui.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.lsjwzh.widget.text.ReadMoreTextView

class EllipsisPreDrawListener constructor(
        val readMoreTextView: ReadMoreTextView?,
        val targetView: TextView
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        readMoreTextView?.let { readMoreTV ->
            if (readMoreTV.textLayout != null) {
                readMoreTV.viewTreeObserver.removeOnPreDrawListener(this)
                if (readMoreTV.textLayout.lineCount == 2 && readMoreTV.textLayout.getEllipsisCount(1) > 0) {
                    targetView.visibility = View.VISIBLE
                } else {
                    targetView.visibility = View.GONE
                }
                return true
            }
        }
        // Reached when there is no text view or no layout yet. The listener stays registered, so
        // the check runs again on the next pre-draw.
        targetView.visibility = View.GONE
        return true
    }
}
