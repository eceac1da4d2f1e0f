package chat.reply

import android.view.MotionEvent
import android.view.View
import chat.audio.AudioRecorder
import com.daldeno.devbox.core.ext.uiHandler
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import java.io.File

/**
 * Touches on the reply bar. Kind 0 is the text field: the keyboard opens and the list follows.
 * Kind 1 is the hold-to-talk button: pressing starts a recording, sliding up above the button
 * arms the cancel, lifting ends it; it is sent when it lasted more than minSeconds and was not
 * cancelled. Kind 2 is the card detail's rating bar: lifting the finger opens its rating dialog.
 */
class ReplyTouchListener(
    private val replyPanel: ReplyInputPanel?,
    private val kind: Int,
    private val detail: TelvaViaDetailActivity? = null,
) : View.OnTouchListener {

    constructor(detail: TelvaViaDetailActivity) : this(null, 2, detail)

    private val panel get() = replyPanel!!

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (kind == 2) {
            if (event.action == MotionEvent.ACTION_UP) detail?.showRatingDialog()
            return true
        }
        if (kind == 0) {
            if (event.action == MotionEvent.ACTION_UP) uiHandler?.postDelayed(panel.hideKeyboardTask, panel.hideDelayMillis)
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startRecording()
            MotionEvent.ACTION_MOVE -> if (panel.stage == panel.stageIdle) {
                panel.recordingCancelled = event.y < 0
                panel.updateCancelHint(panel.recordingCancelled)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (panel.stage == panel.stageIdle) {
                // Leaving stageIdle ends the timing loop; a cancelled recording counts as handled.
                panel.stage = panel.stageRecording
                panel.sending = panel.recordingCancelled
                panel.endAudioRecord()
            }
        }
        return true
    }

    private fun startRecording() {
        val activity = panel.host.activity ?: return
        panel.stage = panel.stageIdle
        panel.elapsedSeconds = 0.0
        panel.recordingCancelled = false
        panel.sending = false
        panel.audioRecorder = AudioRecorder(File(activity.cacheDir, "voice_${System.currentTimeMillis()}.wav")).apply { start() }
        // Keeps the screen on while recording (flag 128); endAudioRecord clears it.
        activity.window?.setFlags(128, 128)
        panel.tipLayout.visibility = View.GONE
        panel.recordingLayout.visibility = View.VISIBLE
        panel.updateCancelHint(false)
        Thread(ReplyAudioTask(panel, 4)).start()
    }
}
