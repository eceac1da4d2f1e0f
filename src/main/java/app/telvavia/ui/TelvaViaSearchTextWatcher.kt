/*
 * Restores the full card list and resets searchQuery when the search field becomes null or empty;
 * the search itself runs on the IME search action in EditorActionHandler, and non-empty edits
 * leave the results as they are.
 */
package app.telvavia.ui

import android.text.Editable
import android.text.TextWatcher

class TelvaViaSearchTextWatcher constructor(private val fragment: BizCardsNewFragment): TextWatcher{
    override fun afterTextChanged(s: Editable?) {
        if (s == null || s.length == 0) {
            fragment.showCards(fragment.allCards)
            fragment.searchQuery = ""
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
