package callback

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import com.dovecard.app.R

/**
 * Starts the wave animation of a playing voice message's row once the row is laid out.
 */
class AnimationStartRunnable(private val audioLayout: View) : Runnable {
    override fun run() {
        (audioLayout.findViewById<ImageView>(R.id.itemAudioWave)?.drawable as? AnimationDrawable)?.start()
    }
}
