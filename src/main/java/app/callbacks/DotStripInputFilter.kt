package app.callbacks

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops the dots that a numeric keyboard lets through, so the phone number and the SMS code
 * stay digits.
 */
class DotStripInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it != '.' }
        // null keeps the input as typed
        return if (kept.length == end - start) null else kept
    }

    companion object {
        val instance = DotStripInputFilter()
    }
}
