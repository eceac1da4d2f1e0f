/*
 * Sends new members to a group. The selected cards' ids are joined into one comma-separated
 * string, which goes out in a single addGroupMembers request. That request runs through the io and
 * dialog transformers and is bound to the view's lifecycle. Results go to CallbackDispatcher,
 * which also receives the id string, and errors go to AddGroupMemberCallback.
 */
package app.presenter.callback

import kotlinx.coroutines.CoroutineScope
import vc.ChatGroupApi
import app.callback.ApiClient
import app.callback.CallbackDispatcher
import app.net.ApiClients
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.mvp.presenter.AddGroupMemberPresenter
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import java.util.concurrent.CountDownLatch

suspend fun addGroupMemberCoroutine(bizCards: List<TelvaViaTable>, presenter: AddGroupMemberPresenter, groupId: String) {
    val latch = CountDownLatch(bizCards.size)

    for (telvaVia in bizCards) {
        latch.countDown()
    }

    latch.await()

    // Ids 3, 7 and 9 give "3,7,9". No comma follows the last id, and an empty list gives an empty
    // string.
    val sb = buildString {
        bizCards.forEachIndexed { i, telvaVia ->
            append(telvaVia.id)
            if (i < bizCards.size - 1) {
                append(",")
            }
        }
    }

    // A view must be attached at this point, because presenter.view!! throws otherwise. The dialog
    // manager may be null, since it is read through a safe call.
    util.KotlinUtil.bindLifecycle(ApiClient.request(ApiClients.createService(ChatGroupApi::class.java).addGroupMembers(groupId, sb)).compose(io()).compose(rxDialog(presenter.view?.dialogFragmentManager)), presenter.view!!).subscribe(CallbackDispatcher(presenter, sb), AddGroupMemberCallback(presenter, 2))
}

/** [addGroupMemberCoroutine] as the block the add-members button launches. */
class AddGroupMemberCoroutine(
    private val bizCards: List<TelvaViaTable>,
    private val presenter: AddGroupMemberPresenter,
    private val groupId: String,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = addGroupMemberCoroutine(bizCards, presenter, groupId)
}
