/*
 * View callbacks for a notice screen, much like CardDetailView's set but with showLoading and no
 * showEmpty. Unlike there, showGroupInfo and showCard accept null, and this contract has no
 * showMessage overload for cards. Group updates, favorites, editing and finishing keep the same
 * shapes.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.daldeno.devbox.core.base.BaseView

interface CardNoticeView : BaseView {
    fun showLoading()

    fun showMessage(msg: String)

    fun showGroupInfo(group: CardGroupInfo?)

    fun showCardDetail(card: TelvaViaTable)

    fun updateGroup(group: CardGroupInfo)

    fun addGroup(group: CardGroupInfo)

    fun removeGroup(group: CardGroupInfo)

    fun showCard(card: TelvaViaTable?)

    fun dismissDialog()

    fun setFavorite(isFavorite: Boolean)

    fun showGroupDetail(group: CardGroupInfo)

    fun setEditable(edited: Boolean)

    fun finishView()

}
