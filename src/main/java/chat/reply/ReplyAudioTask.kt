/*
 * Runs the reply panel's keyboard and voice-recording steps as Runnables, with kind choosing the
 * step: 0 focuses the input and shows the soft keyboard, 1 redraws the level meter or countdown, 2
 * ends the recording, 3 reports a layout change, and any other kind is a polling loop. The panel
 * holds all shared state. The loop advances elapsedSeconds and posts the panel's updateLevelTask
 * and countdownTask back through uiHandler.
 */
package chat.reply

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.daldeno.devbox.core.ext.uiHandler
import kotlin.math.abs
import kotlin.math.log10

class ReplyAudioTask(
    private val panel: ReplyInputPanel,
    private val kind: Int,
) : Runnable {

    override fun run() = when (kind) {
        0 -> {
            panel.inputEdit.requestFocus()

            // Only the first show after keyboardShown was cleared moves the cursor to the end of
            // the text.
            if (!panel.keyboardShown) {
                panel.inputEdit.setSelection(panel.inputEdit.text.length)
                panel.keyboardShown = true
            }

            (panel.host.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(panel.inputEdit, 0)

            val handler = uiHandler

            // postDelayed returns a Boolean, so the direct callback runs only when uiHandler is
            // null; otherwise kind 3 reports the layout change 100 ms later.
            if (handler?.postDelayed(ReplyAudioTask(panel, 3), 100L) == null) {
                val callback = panel.host.callback

                callback?.onInputLayoutChanged()
            }

            Unit
        }
        1 -> {
            // Below 49 s the meter shows; from then on the remaining time shows, truncated: at
            // 52.3 s it is 60 - 52.3 = 7.7, shown as 7.
            if (panel.elapsedSeconds < panel.cancelThresholdSeconds) {
                panel.countdownText.visibility = View.GONE
                panel.recordAnim.visibility = View.VISIBLE

                val recorder = panel.audioRecorder

                // Mean amplitude of the 16-bit little-endian samples, mapped to a level from 1 to 4
                val index = recorder?.run {
                    val buffer = this.buffer
                    var volume = 0.0

                    for (i in 0 until buffer.size step 2) {
                        val v1 = buffer[i].toInt() and 0xFF
                        val v2 = buffer[i + 1].toInt() and 0xFF
                        var value = (v2 shl 8) + v1

                        // Values of 32768 and above are negative samples; folding them as 65535 -
                        // value turns -1 (stored as 65535) into 0.
                        if (value >= 32768) {
                            value = 65535 - value
                        }

                        volume += abs(value)
                    }

                    // The +1 keeps silence at 0 dB. Example: sum 4,000,000 over 4096 bytes gives
                    // 4,000,000 / (4096 / 2) ≈ 1953, and 10·log10(1954) ≈ 32, so level 4.
                    val db = (10.0 * log10(volume / (buffer.size / 2.0) + 1.0)).toInt()

                    when {
                        db > 10 && db <= 20 -> 2
                        db > 20 && db <= 30 -> 3
                        db > 30 -> 4
                        else -> 1
                    }
                }

                // Resolves drawables audio_level1 to audio_level4 by name, with 0 when there is no
                // activity.
                val resourceId = panel.host.activity?.resources?.getIdentifier(
                    "audio_level$index",
                    "drawable",
                    panel.host.activity?.packageName,
                ) ?: 0

                panel.recordAnim.setImageResource(resourceId)
            }
            else {
                panel.countdownText.visibility = View.VISIBLE
                panel.recordAnim.visibility = View.GONE
                panel.countdownText.text = (panel.maxSeconds - panel.elapsedSeconds).toLong().toString()
            }

            Unit
        }
        2 -> {
            // Moving stage off stageIdle is what ends the polling loop of the last kind.
            if (panel.stage == panel.stageIdle) {
                panel.stage = panel.stageRecording
            }

            panel.endAudioRecord()

            Unit
        }
        3 -> {
            val callback = panel.host.callback

            callback?.onInputLayoutChanged()

            Unit
        }
        else -> {
            // Sleeps on its own thread, so all view changes go through uiHandler; it loops while
            // stage equals stageIdle and, once elapsedSeconds reaches maxSeconds, posts
            // countdownTask instead of ticking.
            while (true) {
                if (panel.stage != panel.stageIdle) break

                if (panel.elapsedSeconds >= panel.maxSeconds) {
                    uiHandler?.post(panel.countdownTask)
                }
                else {
                    try {
                        Thread.sleep(100L)
                        panel.elapsedSeconds += 0.1
                        uiHandler?.post(panel.updateLevelTask)
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            Unit
        }
    }
}
