/*
 * Manages a chat group's members by loading the list, leaving the group and removing a member.
 * Each action is a ChatGroupApi call wrapped in ApiClient.call, run on io() behind a dialog and
 * bound to the view's lifecycle. Failures go to ChatGroupDetailsCallback, with tag 0 for the load
 * and tag 3 for either kick. Every request needs a non-null view, since bindLifecycle takes
 * view!!.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import android.app.Activity
import app.core.UserSession
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.room.messageDao
import vc.ChatGroupApi
import app.presenter.callback.ChatGroupDetailsCallback
import app.callback.ApiClient
import app.callback.CallbackDispatcher
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.launchCatching
import com.daldeno.devbox.core.ext.rxDialog
import app.mvp.contract.GroupChatPresenter
import app.mvp.contract.GroupChatView
import kotlinx.coroutines.GlobalScope
import app.net.ApiClients
import org.json.JSONObject
import app.callbacks.ListResultCallback
import util.bindLifecycle
import java.util.concurrent.CountDownLatch

class ChatGroupDetailsPresenter(view: GroupChatView?) : GroupChatPresenter {

    override var view: GroupChatView? = view

    /** The group owner's card id; only the owner may remove other members. */
    var groupOwnerId: String = ""
        /**
         * Outside code changes it only through setGroupOwnerId.
         */
        private set

    fun setGroupOwnerId(ownerId: String) {
        groupOwnerId = ownerId
    }

    /**
     * Takes the current user out of the group, removes the group's conversation from this phone
     * and closes the details screen with result 333.
     */
    fun leaveGroup(gcid: String, rid: String) {
        // Leaving is a kick of the current user's own id, made into a string.
        ApiClient.call(ApiClients.createService(ChatGroupApi::class.java).kickGroupMembers(gcid, UserSession.userId.toString()))
            .compose(io())
            .compose(rxDialog(view?.dialogFragmentManager))
            .bindLifecycle(view!!)
            .subscribe({
                // Runs in App.appScope so the deletion continues after this screen finishes.
                App.appScope.launchCatching { messageDao.deleteConversation(rid) }
                (view as? Activity)?.run {
                    setResult(333)
                    finish()
                }
            }, ChatGroupDetailsCallback(this, 3))
    }

    /**
     * extra is passed through to ListResultCallback unchanged.
     */
    fun loadGroupDetails(gcid: String, extra: Int) {
        ApiClient.call(ApiClients.createService(ChatGroupApi::class.java).getGroupMembers(gcid))
            .compose(io())
            .compose(rxDialog(view?.dialogFragmentManager))
            .bindLifecycle(view!!)
            .subscribe(
                ListResultCallback(this, extra),
                ChatGroupDetailsCallback(this, 0)
            )
    }

    fun removeGroupMember(gcid: String, groupMemberId: String, rid: String) {
        // The request is started from a GlobalScope coroutine, which is not tied to the screen;
        // bindLifecycle still ties the subscription to the view.
        GlobalScope.launchCatching {
            val latch = CountDownLatch(1)

            val response: JSONObject
            response = JSONObject()
            response.put("rid", rid)
            response.put("username", groupMemberId)
            latch.countDown()
            latch.await()

            // On success, CallbackDispatcher receives the removed member's id.
            ApiClient.call(ApiClients.createService(ChatGroupApi::class.java).kickGroupMembers(gcid, groupMemberId))
                .compose(io())
                .compose(rxDialog(view?.dialogFragmentManager))
                .bindLifecycle(view!!)
                .subscribe(
                    CallbackDispatcher(this@ChatGroupDetailsPresenter, groupMemberId),
                    ChatGroupDetailsCallback(this@ChatGroupDetailsPresenter, 3)
                )
        }
    }
}
