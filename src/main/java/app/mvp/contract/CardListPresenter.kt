/*
 * Presenter contract for the card list, whose only method of its own is refresh.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BasePresenter

interface CardListPresenter : BasePresenter<CardListView> {
    //刷新数据
    fun refresh()
}
