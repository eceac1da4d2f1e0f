/*
 * Runs the fragment's people search with page times 10; page 3 passes 30.
 */
package app.chat.handlers

import com.valvario.tradenet.v3.ui.chat.SearchLegacyFragment

class SearchLegacyQueryCoroutine(private val fragment: SearchLegacyFragment) {
    suspend fun invoke(it: String): Any? {
        return fragment.searchPeople(it, fragment.page * 10)
    }
}
