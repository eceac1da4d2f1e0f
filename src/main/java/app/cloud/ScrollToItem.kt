package app.cloud

import app.core.UserSession
import chat.reply.ReplyInputPanel
import com.valvario.tradenet.v3.bean.CloudFolderListBean
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.messageDao
import com.valvario.tradenet.v3.App
import com.daldeno.devbox.core.ext.launchCatching

/**
 * Sends the cloud file at [index] of [files] to the panel's room as a file message, then shows the
 * newest message. The file is already on the server, so it goes out without an upload.
 */
class ScrollToItem(
    private val panel: ReplyInputPanel,
    private val files: List<CloudFolderListBean.DataBean>,
    private val index: Int,
) : Runnable {
    override fun run() {
        val file = files[index]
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
            fileName = file.real_name,
            fileUrl = file.path,
            fileSize = file.file_size.toLong(),
        )
        App.defaultScope.launchCatching {
            messageDao.insert(arrayListOf(message))
            DoveChat.messagePool[message.localId] = message
            DoveChat.sendMessage(message)
        }
        panel.host.callback?.scrollToBottom()
    }
}
