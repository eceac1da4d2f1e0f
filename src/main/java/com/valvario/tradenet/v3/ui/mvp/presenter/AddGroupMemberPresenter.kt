package com.valvario.tradenet.v3.ui.mvp.presenter

import com.valvario.tradenet.v3.room.getTelvaViaDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mvp.contract.CardMemberPresenter
import app.mvp.contract.CardMemberView

/**
 * Holds only the view reference and makes no requests of its own.
 */
class AddGroupMemberPresenter(view: CardMemberView?) : CardMemberPresenter {

    override var view: CardMemberView? = view

    /** The cached cards, by name, go to the view as the cards that can be added. */
    suspend fun loadCachedBizCards() {
        val cards = getTelvaViaDao().queryAllByName()
        withContext(Dispatchers.Main) { view?.showBizCards(cards.toMutableList()) }
    }
}
