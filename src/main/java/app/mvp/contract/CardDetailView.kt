package app.mvp.contract

import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.daldeno.devbox.core.base.BaseView

/**
 * showCard also takes null, so implementations must handle a missing card.
 */
interface CardDetailView : BaseView {
    fun showMessage(msg: String)

    // show loading dialog
    fun showLoading()

    // hide loading dialog
    fun hideLoading()

    // update card
    fun showCard(card: TelvaViaTable?)

    // update group
    fun updateGroup(data: CardGroupInfo)

    fun setFavorite(isFavorite: Boolean)

    fun addGroup(group: CardGroupInfo)

    fun removeGroup(groupArg: CardGroupInfo)

    /**
     * Accepts null, unlike addGroup, removeGroup and showGroupDetail, which require a group.
     */
    fun showGroupInfo(group : CardGroupInfo?)

    fun showGroupDetail(group: CardGroupInfo)

    fun showCardDetail(card: TelvaViaTable)

    fun setEditable(edited: Boolean)

    fun finishView()

}
