/*
 * View callbacks the card detail presenter drives: messages, the empty state, closing a dialog,
 * card and group updates, adding and removing groups, and showing group info or details. It also
 * covers a card detail view, the favorite and editable flags, and closing the screen. Every
 * parameter here is non-null.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.daldeno.devbox.core.base.BaseView

interface CardDetailView : BaseView {
    fun showMessage(msg: String)

    fun showEmpty()

    fun dismissDialog()

    // update card
    fun showCard(card: TelvaViaTable)

    // update group
    fun updateGroup(data: CardGroupInfo)

    fun setFavorite(isFavorite: Boolean)

    fun addGroup(group: CardGroupInfo)

    fun removeGroup(groupArg: CardGroupInfo)

    fun showGroupInfo(group : CardGroupInfo)

    fun showGroupDetail(group: CardGroupInfo)

    fun showCardDetail(card: TelvaViaTable)

    fun setEditable(edited: Boolean)

    fun finishView()

}
