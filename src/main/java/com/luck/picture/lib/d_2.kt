package com.luck.picture.lib

import android.content.Intent
import android.view.View
import app.callback.ApiClient
import app.chat.handlers.ChatGroupNameCallback
import com.daldeno.devbox.core.ext.rxDialog
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.ui.VideoPlayerActivity
import com.valvario.tradenet.v3.ui.chat.ChatGroupNameEditActivity
import kotlinx.android.synthetic.main.activity_group_name_edit.et_group_name_edit
import vc.ChatGroupApi
import android.widget.EditText
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.card.callbacks.TokenExpiryCallback
import app.group.GroupCreateFragment
import app.net.ApiClients
import app.response.ResponseHandler
import com.daldeno.devbox.core.ext.io
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.ui.card.TokenExpiryActivity
import io.reactivex.Observable
import vc.LoginApi
import com.dovecard.app.R
import com.valvario.tradenet.v3.chat.startChatRoom
import com.valvario.tradenet.v3.db.TelvaViaTable
import kotlinx.coroutines.launch

/**
 * The app's own click listeners that the code names d_2. For a card: the detail screen's message
 * button, which opens the chat with that card (creating the room the first time). For the group
 * create page: its create button, which creates a group of the typed name. For the expired
 * session screen: its log-in button. For the group rename screen: its save button. For a chat
 * video message: the video player.
 */
class d_2 private constructor(private val target: Any) : View.OnClickListener {
    constructor(card: TelvaViaTable) : this(card as Any)

    constructor(fragment: GroupCreateFragment) : this(fragment as Any)

    constructor(activity: TokenExpiryActivity) : this(activity as Any)

    constructor(activity: ChatGroupNameEditActivity) : this(activity as Any)

    constructor(message: ChatMessage) : this(message as Any)

    override fun onClick(v: View) {
        when (val target = target) {
            is TelvaViaTable -> {
                val owner = v.findViewTreeLifecycleOwner() ?: return
                owner.lifecycleScope.launch { target.startChatRoom(v.context) }
            }
            is GroupCreateFragment -> {
                val name = target.requireView().findViewById<EditText>(R.id.edt_group_create).text.toString().trim()
                if (name.isEmpty()) return
                target.presenter.removeCards(name, emptyList())
            }
            // Logs in again with this device's token; ResponseHandler's apply saves the new card
            // (the handler's type only picks its accept case).
            is TokenExpiryActivity -> ApiClients.createService(LoginApi::class.java).loginWithToken(App.deviceId)
                .flatMap { ResponseHandler.DEFAULT_ERROR.apply(it) as Observable<*> }
                .compose(io())
                .subscribe(TokenExpiryCallback(target, 0), TokenExpiryCallback(target, 1))
            // The rename screen's save button: the group takes the typed name.
            is ChatGroupNameEditActivity -> {
                val name = target.et_group_name_edit.text.toString().trim()
                if (name.isEmpty()) return
                ApiClient.wrap(ApiClients.createService(ChatGroupApi::class.java).updateGroupInfo(target.groupId, target.rid, name))
                    .compose(io())
                    .compose(rxDialog(target.supportFragmentManager))
                    .subscribe(ChatGroupNameCallback(target, 0), ChatGroupNameCallback(target, 1))
            }
            // A chat video: it plays full screen, where it can be downloaded.
            is ChatMessage -> v.context.startActivity(Intent(v.context, VideoPlayerActivity::class.java)
                .putExtra("data", target.fileUrl).putExtra("thumb", target.thumbPath).putExtra("showDownload", true))
        }
    }
}
