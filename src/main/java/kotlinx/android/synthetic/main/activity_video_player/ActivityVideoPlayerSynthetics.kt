/*
 * Getter for the player view of activity_video_player, looked up on each read.
 */
package kotlinx.android.synthetic.main.activity_video_player

import com.valvario.tradenet.v3.video.JzPlayerView
import android.app.Activity
import com.dovecard.app.R

val Activity.jzPlayerView: JzPlayerView get() = findViewById(R.id.jzPlayerView)
