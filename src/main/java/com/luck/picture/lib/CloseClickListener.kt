/*
 * Holds either the filter screen or the trash screen behind one private constructor, and onClick
 * chooses its action by the target's runtime type. The trash branch checks for content, asks for
 * confirmation, then sends the request with a loading dialog shown.
 */
package com.luck.picture.lib

import android.view.View
import app.callback.ApiClient
import app.net.ApiClients
import app.telvavia.ui.TrashActivityCallback
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaFilterActivity
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaTrashActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import app.response.ResponseHandler
import util.bindLifecycle
import vc.CardApi

/**
 * The app's own listener that the code names CloseClickListener: on the sort and filter picker it
 * closes the screen without a result; on the trash it empties the trash after a confirmation.
 */
class CloseClickListener private constructor(private val target: Any) : View.OnClickListener {
    /**
     * There are just these two public constructors, so the target is always one of the two types
     * that the when in onClick checks.
     */
    constructor(activity: TelvaViaFilterActivity) : this(activity as Any)
    constructor(activity: TelvaViaTrashActivity) : this(activity as Any)

    override fun onClick(v: View) {
        when (val activity = target) {
            is TelvaViaTrashActivity -> {
                // With nothing in the trash, neither a dialog nor a request follows.
                if (activity.adapter.data.isEmpty()) return
                MsgDialog()
                    .setTitle(activity.getString(R.string.clear))
                    .setContent(activity.getString(R.string.msg_empty_trash))
                    .setPositiveText(activity.getString(R.string.clear))
                    .setNegativeText(activity.getString(R.string.not_now))
                    .setConfirmListener {
                        // Sent only once the user confirms, for activity.type; the loading dialog
                        // stays from subscribing until the request ends or is disposed.
                        ApiClient.wrap(ApiClients.createService(CardApi::class.java).emptyTrash(activity.type))
                            .compose(io())
                            .compose(rxDialog(activity.supportFragmentManager))
                            .bindLifecycle(activity)
                            .subscribe(TrashActivityCallback(activity, 1), ResponseHandler.PRINT_TRASH_ERROR)
                    }
                    .show(activity.supportFragmentManager)
            }
            is TelvaViaFilterActivity -> activity.finish()
        }
    }
}
