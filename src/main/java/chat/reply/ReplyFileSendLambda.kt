/*
 * Callback that, when given true, reads the file's name and size through the content resolver and
 * sends it as a file chat message, or shows a toast when the size is 10 MB or more.
 */
package chat.reply

import android.net.Uri
import android.widget.Toast
import com.dovecard.app.R
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.chat.send
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.daldeno.devbox.core.ext.queryFileInfo
import app.core.UserSession
import com.valvario.tradenet.v3.App

class ReplyFileSendLambda(
    private val fileUri: Uri,
    private val panel: ReplyInputPanel,
) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        if (!p1) return

        val resolver = App.context.contentResolver
        // Nothing is sent or shown when the file info can't be read.
        val info = fileUri.queryFileInfo(resolver) ?: return

        // Integer division in MB: 10,485,759 bytes gives 9 and is sent, 10,485,760 bytes gives 10
        // and is refused.
        if (info.size / 1024L / 1024L >= 10L) {
            val activity = panel.host.activity

            Toast.makeText(activity, activity?.getString(R.string.the_file_size_must_be_less_than_10mb), Toast.LENGTH_SHORT).show()
        }
        else {
            val message = ChatMessage(
                DoveChat.generateId(),
                0L,
                panel.host.targetId,
                UserSession.userId,
                DoveChat.fixTimestamp,
                5,
                "",
                0,
                "[file]",
                0,
                info.displayName,
                fileUri.toString(),
                info.size,
            )

            message.send()
        }
    }
}
