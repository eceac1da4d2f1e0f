/*
 * Hides the card editor's address suggestions, both the list and the view around it, once the
 * watched field loses focus; gaining focus changes nothing, and which view lost it is not checked.
 */
package handlers

import android.view.View
import com.valvario.tradenet.v3.ui.card.EditMyTelvaViaActivity
import kotlinx.android.synthetic.main.activity_edit_card.*

/** When the address field loses the focus, its suggestion list closes. */
class FocusChangeListener(private val activity: EditMyTelvaViaActivity, private val root: View) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            activity.rv_address_suggestion.visibility = View.GONE
            activity.rv_address_suggestion_container.visibility = View.GONE
        }
    }
}
