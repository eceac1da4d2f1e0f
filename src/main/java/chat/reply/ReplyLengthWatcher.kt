/*
 * Keeps the input text within a weighted length of 5000 by deleting characters before the cursor
 * after each edit.
 */
package chat.reply

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

class ReplyLengthWatcher(
    private val panel: ReplyInputPanel,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        var selection = panel.inputEdit.selectionEnd

        // Detached during trimming so that the s.delete calls don't re-enter afterTextChanged.
        panel.inputEdit.removeTextChangedListener(this)

        // ASCII characters count as 1, all others as 2; trim before the cursor while over the limit
        while (selection > 0) {
            val text = s.toString()

            val length = if (TextUtils.isEmpty(text)) {
                0
            } else {
                text.fold(0) { total, char ->
                    total + if (char > 0.toChar() && char < 127.toChar()) 1 else 2
                }
            }

            // Recounts after each deletion: 5001 ASCII characters with the cursor at the end lose
            // one and stop at 5000; with the cursor at 0 nothing is trimmed.
            if (length > 5000) {
                selection--
                s.delete(selection, selection + 1)
            }
            else {
                break
            }
        }

        panel.inputEdit.setSelection(selection)
        panel.inputEdit.addTextChangedListener(this)
    }
}
