package app.chat

import android.Manifest
import com.valvario.tradenet.v3.chat.resend
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.ui.newchat.ChatActivity
import com.daldeno.devbox.core.ext.request

/**
 * Requests permission to read external storage and resends the message once it is granted.
 */
internal class RequestStoragePermissionAction(
    private val activity: ChatActivity,
    private val message: ChatMessage,
) : () -> Unit {
    /**
     * Resends only when the permission is granted; a denial leaves the message unsent with no
     * further action.
     */
    override fun invoke() {
        activity.request(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { granted ->
            if (granted) message.resend()
        }
    }
}
