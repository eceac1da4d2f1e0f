package audio

import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import app.chat.ChatPlayer
import com.valvario.tradenet.v3.ui.newchat.adapter.ChatAdapter

/**
 * Plays the voice message at [position] with the shared player, or stops it when it is playing.
 * Starting one message stops any other; its row shows the playing state (audioState 1) until it
 * ends or is stopped.
 */
class AudioClickListener(private val adapter: ChatAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val item = adapter.getItem(position) ?: return
        val wasPlaying = item.audioState == 1
        ChatPlayer.mediaPlayer?.run {
            try {
                stop()
                reset()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        ChatPlayer.onCompletion?.invoke(false)
        if (wasPlaying) return
        val url = item.fileUrl ?: return
        val player = ChatPlayer.mediaPlayer ?: MediaPlayer().also { ChatPlayer.mediaPlayer = it }
        ChatPlayer.onCompletion = {
            item.audioState = 0
            ChatPlayer.onCompletion = null
            adapter.notifyDataSetChanged()
        }
        try {
            player.setDataSource(v.context, Uri.parse(url))
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener { ChatPlayer.onCompletion?.invoke(true) }
            player.prepareAsync()
            item.audioState = 1
            adapter.lastPlayingLocalId = item.localId
            v.post(callback.AnimationStartRunnable(v))
        } catch (e: Exception) {
            e.printStackTrace()
            ChatPlayer.onCompletion?.invoke(false)
        }
        adapter.notifyDataSetChanged()
    }
}
