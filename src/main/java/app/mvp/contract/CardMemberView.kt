/*
 * View callbacks for members, with separate methods for chat group member rows and TelvaViaTable
 * card rows, plus toast and error text.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.chat.db.ChatGroupMemberTable
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.daldeno.devbox.core.base.BaseView

interface CardMemberView : BaseView {
    fun showToast(msg: String)

    fun showGroupMembers(mergeCards: List<ChatGroupMemberTable>)

    fun showBizCards(mergeCards: List<TelvaViaTable>)

    fun showError(msg: String)
}
