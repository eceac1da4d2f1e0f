/*
 * Runs the fragment's room message search, passing null as its only argument.
 */
package app.chat.handlers

import com.valvario.tradenet.v3.ui.chat.SearchRoomFragment

class SearchRoomMessagesContinuation(private val fragment: SearchRoomFragment) {
    suspend fun invokeSuspend(): Any? {
        return fragment.searchRoomMessages(null)
    }
}
