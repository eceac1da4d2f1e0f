package com.valvario.tradenet.v3.ui.mvp.presenter

import app.mvp.contract.CardMemberPresenter
import app.mvp.contract.CardMemberView

/**
 * Holds only the view reference and makes no requests of its own.
 */
class AddGroupMemberPresenter(view: CardMemberView?) : CardMemberPresenter {

    override var view: CardMemberView? = view
}
