/*
 * Shared mutable holder for one nullable MediaPlayer and a Boolean-taking callback.
 */
package app.chat

import android.media.MediaPlayer

object ChatPlayer {
    var mediaPlayer: MediaPlayer? = null
    var onCompletion: ((isFinished: Boolean) -> Unit)? = null

}
