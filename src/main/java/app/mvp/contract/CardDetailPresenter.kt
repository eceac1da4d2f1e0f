/*
 * Presenter contract for the card detail screen: scanCode takes a string and an optional remove
 * flag that defaults to false, and removeCards takes a group id and integer member ids.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BasePresenter

interface CardDetailPresenter : BasePresenter<CardDetailView> {
    fun scanCode(members: String, remove: Boolean = false)
    fun removeCards(groupId: String, members: List<Int>)
}
