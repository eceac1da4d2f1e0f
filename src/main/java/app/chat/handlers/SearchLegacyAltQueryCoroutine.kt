/*
 * Runs the fragment's history search with page times 10; page 2 passes 20.
 */
package app.chat.handlers

import com.valvario.tradenet.v3.ui.chat.SearchLegacyFragment

class SearchLegacyAltQueryCoroutine(private val fragment: SearchLegacyFragment) {
    suspend fun invoke(it: String): Any? {
        return fragment.searchHistory(it, fragment.page * 10)
    }
}
