package app.card.callbacks

import app.callback.ApiClient
import app.callback.CallbackDispatcher
import app.net.ApiClients
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import com.valvario.tradenet.v3.ui.card.ManageBizCardsActivity
import vc.CardApi

/**
 * Confirmed bulk delete: the selected cards leave the collection on the server; then the chat
 * forgets them and the screen closes with RESULT_OK (CallbackDispatcher with the joined ids).
 */
class DeleteSelectedCardsJob(private val activity: ManageBizCardsActivity) : () -> Unit {
    override fun invoke() {
        val ids = activity.adapter.editSelectedCards.joinToString(",") { it.id }
        ApiClient.wrap(ApiClients.createService(CardApi::class.java).deleteCollect(ids))
            .compose(io())
            .compose(rxDialog(activity.supportFragmentManager))
            .subscribe(CallbackDispatcher(activity, ids), ManageBizCardsCallback(activity, 0))
    }
}
