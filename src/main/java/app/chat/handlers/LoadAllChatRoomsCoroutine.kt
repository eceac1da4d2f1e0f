/*
 * Loads every chat room from the message DAO, wraps each one as a search result, replaces the
 * fragment's list and marks loading as finished.
 */
package app.chat.handlers

import com.valvario.tradenet.v3.bean.ChatSearchType
import com.valvario.tradenet.v3.room.getMessageDao
import com.valvario.tradenet.v3.ui.chat.SearchLegacyFragment

class LoadAllChatRoomsCoroutine(private val fragment: SearchLegacyFragment) {
    suspend fun invoke() {
        val dao = getMessageDao()
        val chatRooms = dao.getChatRooms()
        val datas = chatRooms.map { ChatSearchType().apply { data = it } }
        fragment.adapter.setNewData(datas)
        fragment.adapter.loadMoreEnd(true)
    }
}
