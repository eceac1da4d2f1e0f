package app.card.callbacks

import android.app.Activity
import android.content.Intent
import com.daldeno.devbox.core.ext.toast
import com.valvario.tradenet.v3.ui.card.EditMyTelvaViaActivity
import com.valvario.tradenet.v3.ui.card.VerificationEmailActivity
import android.view.View
import app.feed.click.CreatePostClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CreatePostPictureBean
import com.valvario.tradenet.v3.room.entity.ChatRoom
import app.core.UserSession
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.ui.LoginActivity
import com.valvario.tradenet.v3.ui.card.DictionaryActivity
import com.valvario.tradenet.v3.ui.card.SettingsActivity
import com.valvario.tradenet.v3.ui.feed.FeedCreatePostActivity
import com.valvario.tradenet.v3.ui.newchat.ChatActivity
import nearby.ChatHomeFragment
import io.reactivex.functions.Consumer

/**
 * Result handlers of several screens in one class; [kind] selects the behaviour. Each screen's
 * constructor sets its kind.
 */
class CallbackDispatcher private constructor(private val kind: Int, private val target: Any) : Consumer<Any>, BaseQuickAdapter.OnItemChildClickListener {

    constructor(activity: DictionaryActivity) : this(0, activity)

    constructor(activity: SettingsActivity) : this(2, activity)

    constructor(fragment: ChatHomeFragment) : this(1, fragment)

    constructor(activity: EditMyTelvaViaActivity) : this(3, activity)

    constructor(activity: VerificationEmailActivity) : this(3, activity)

    constructor(activity: FeedCreatePostActivity) : this(4, activity)

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        when (kind) {
            // The dictionary's entries fill the list; addData keeps the list the side bar indexes.
            0 -> (target as DictionaryActivity).dictAdapter.addData(t as List<Pair<String, String>>)
            // Logged out: the session ends as a 403 ends it, the chat socket closes, and the app
            // starts again at the log-in screen.
            2 -> {
                val activity = target as SettingsActivity
                UserSession.saveCard(null)
                DoveChat.disconnect()
                activity.startActivity(Intent(activity, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            // A request of the screen failed: its message is shown.
            3 -> (t as Throwable).message?.let { (target as Activity).toast(it) }
        }
    }

    /**
     * The chat list: a tap on a room opens it. The new post's pictures: the add slot picks more
     * pictures as the camera button does; a picture's delete button takes it out of the post.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (kind == 4) {
            val activity = target as FeedCreatePostActivity
            when (view.id) {
                R.id.iv_create_post_add -> CreatePostClickListener(activity, 2).onClick(view)
                R.id.iv_create_post_delete -> {
                    activity.pictureBeans.remove(adapter.getItem(position) as? CreatePostPictureBean ?: return)
                    activity.refreshPictures()
                }
            }
            return
        }
        val room = adapter.getItem(position) as? ChatRoom ?: return
        (target as ChatHomeFragment).startActivity(Intent(view.context, ChatActivity::class.java).putExtra("data", room))
    }
}
