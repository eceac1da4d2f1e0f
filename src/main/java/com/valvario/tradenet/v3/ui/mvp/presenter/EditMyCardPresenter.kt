/*
 * Holds only its GroupNameView and adds no requests of its own.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import app.mvp.contract.GroupNamePresenter
import app.mvp.contract.GroupNameView

class EditMyCardPresenter(view: GroupNameView?) : GroupNamePresenter {

    override var view: GroupNameView? = view
}
