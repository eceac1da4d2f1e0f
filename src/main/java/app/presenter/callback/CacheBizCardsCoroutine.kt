package app.presenter.callback

import com.valvario.tradenet.v3.room.telvaViaDao
import com.valvario.tradenet.v3.ui.mvp.presenter.AddGroupMemberPresenter

/**
 * Loads all card rows through telvaViaDao.queryAllByName and shows them only if a view is
 * attached.
 */
suspend fun AddGroupMemberPresenter.cacheBizCards() {
    val bizCards = telvaViaDao.queryAllByName()
    view?.showBizCards(bizCards)
}
