package com.valvario.tradenet.v3.widget

import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.functions.Consumer

/**
 * Scrolls the side bar's list to the first entry whose name (the second of each pair) starts with
 * the touched letter; a failure goes to [onError].
 */
class SideBarIndexer(
    private val sideBar: SideBar,
    private val data: List<Pair<String, String>>,
    private val onError: Consumer<in Throwable>
) : SideBar.OnLetterSelectedListener {

    override fun scrollToLetter(letter: String) {
        try {
            val position = data.indexOfFirst { it.second.startsWith(letter, ignoreCase = true) }
            if (position < 0) return
            (sideBar.recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
        } catch (e: Exception) {
            onError.accept(e)
        }
    }
}
