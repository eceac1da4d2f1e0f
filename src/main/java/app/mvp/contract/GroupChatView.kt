/*
 * View callbacks for a group chat: message text, a group model that may be null, the member rows,
 * and notice text.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.chat.db.ChatGroupMemberTable
import com.valvario.tradenet.v3.chat.model.ChatGroupModel
import com.daldeno.devbox.core.base.BaseView

interface GroupChatView : BaseView {

    fun showMessage(msg: String)
    fun showGroupChat(data: ChatGroupModel?)

    /**
     * count is passed apart from the list, so it is not taken from mergeCards.size.
     */
    fun showMembers(mergeCards: List<ChatGroupMemberTable>, count: Int)

    fun showNotice(content: String)
}
