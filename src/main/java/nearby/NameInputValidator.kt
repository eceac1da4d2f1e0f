/*
 * Decides whether a group name may be confirmed. A single character that isIllegalChar flags
 * clears the field and gives false. Any other non-empty text gives true.
 */
package nearby

import android.text.Editable
import android.widget.EditText
import textutil.isIllegalChar

object NameInputValidator : (EditText, Editable) -> Boolean {
    override fun invoke(editor: EditText, editable: Editable): Boolean {
        var allow: Boolean
        if (editable.length == 1 && isIllegalChar(editable[0])) {
            editor.setText("")
            allow = false
        } else {
            allow = editable.isNotEmpty()
        }
        return allow
    }
}
