/*
 * Binds the reply bar's views, wires each control to a listener or task class with a kind number,
 * and holds the shared recording state they read and write. Clicks go through ReplyButtonListener,
 * touches through ReplyTouchListener, and timed view work through the three ReplyAudioTask
 * instances posted on uiHandler. endAudioRecord resets the recording views, stops the recorder and
 * sends an audio message when the take was long enough; switchToKeyboard and updateCancelHint flip
 * between input modes and cancel hints.
 */
package chat.reply

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.telvavia.ui.EditorActionHandler
import app.core.UserSession
import chat.audio.AudioRecorder
import chat.host.ReplyHost
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.chat.send
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.daldeno.devbox.core.ext.toCompatUri
import com.daldeno.devbox.core.ext.uiHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.min

class ReplyInputPanel(
    view: View,
    val host: ReplyHost,
) {

    val audioButton: ImageView = view.findViewById(R.id.iv_reply_audio)

    val keyboardButton: ImageView = view.findViewById(R.id.iv_reply_keyboard)

    val photoButton: ImageView = view.findViewById(R.id.iv_reply_photo)

    val videoButton: ImageView = view.findViewById(R.id.iv_reply_video)

    val fileButton: ImageView = view.findViewById(R.id.iv_reply_file)

    val recordLayout: FrameLayout = view.findViewById(R.id.fl_reply_record)

    val inputEdit: EditText = view.findViewById(R.id.et_reply_input)

    val holdToTalkText: TextView = view.findViewById(R.id.bt_reply_record)

    val recordAnim: ImageView = view.findViewById(R.id.cmRecordAnim)

    val countdownText: TextView = view.findViewById(R.id.cmRecordCountdownText)

    val recordText: TextView = view.findViewById(R.id.cmRecordText)

    val recordingLayout: FrameLayout = view.findViewById(R.id.cmRecordingLayout)

    val tipLayout: FrameLayout = view.findViewById(R.id.cmRecordTipLayout)

    val hideDelayMillis = 200L

    /**
     * Cleared when switching to recording; the next keyboard show then moves the cursor to the end
     * and sets it again.
     */
    var keyboardShown = true

    /**
     * While stage equals stageIdle, the ReplyAudioTask polling loop keeps counting; countdownTask
     * moves it to stageRecording.
     */
    val stageIdle = 1

    val stageRecording = 2

    /**
     * Seconds: the level meter gives way to a countdown at cancelThresholdSeconds, countdownTask
     * is posted from maxSeconds on, and a take of minSeconds or less is not sent.
     */
    val maxSeconds = 60.0

    val cancelThresholdSeconds = 49.0

    val minSeconds = 1.0

    var audioRecorder: AudioRecorder? = null

    var recordingCancelled = false

    var sending = false

    var recordingStarted = false

    var stage = 0

    /**
     * Advanced in 0.1 s steps by the polling loop and reset to 0 by endAudioRecord for a too-short
     * take.
     */
    var elapsedSeconds = 0.0

    init {
        inputEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        inputEdit.setHorizontallyScrolling(false)
        inputEdit.maxLines = Int.MAX_VALUE
        inputEdit.setOnTouchListener(ReplyTouchListener(this, 0))
        inputEdit.addTextChangedListener(ReplyLengthWatcher(this))
        inputEdit.setOnEditorActionListener(EditorActionHandler(this))
        photoButton.setOnClickListener(ReplyButtonListener(this, 0))
        videoButton.setOnClickListener(ReplyButtonListener(this, 1))
        fileButton.setOnClickListener(ReplyButtonListener(this, 2))
        audioButton.setOnClickListener(ReplyButtonListener(this, 3))
        keyboardButton.setOnClickListener(ReplyButtonListener(this, 4))
        holdToTalkText.setOnTouchListener(ReplyTouchListener(this, 1))
    }

    /**
     * Initialized after the init block, in declaration order, so code run from init itself must
     * not use these tasks.
     */
    val hideKeyboardTask = ReplyAudioTask(this, 0)

    val updateLevelTask = ReplyAudioTask(this, 1)

    val countdownTask = ReplyAudioTask(this, 2)

    fun endAudioRecord() {
        // A take of 1 s or less shows the tip for 1 s and zeroes elapsedSeconds, which also keeps
        // the send check below false.
        if (elapsedSeconds < minSeconds || elapsedSeconds == minSeconds) {
            elapsedSeconds = 0.0
            recordingLayout.visibility = View.GONE
            tipLayout.visibility = View.VISIBLE

            App.appScope.launch {
                delay(1000L)
                tipLayout.visibility = View.GONE
            }
        }

        host.activity?.window?.setFlags(0, 128)

        countdownText.visibility = View.GONE
        recordAnim.visibility = View.VISIBLE
        recordingLayout.visibility = View.GONE
        holdToTalkText.setBackgroundResource(R.drawable.selector_reply)
        holdToTalkText.text = host.activity?.getString(R.string.hold_to_talk)

        val callback = host.callback

        callback?.onInputLayoutChanged()

        audioRecorder?.stop()
        // Without an output path the method returns before the pending level and countdown tasks
        // are removed.
        var path = audioRecorder?.outputPath() ?: return

        uiHandler?.removeCallbacks(updateLevelTask)
        uiHandler?.removeCallbacks(countdownTask)

        // The duration is clamped to maxSeconds: a 60.4 s take is sent as 60.
        if (elapsedSeconds > minSeconds && !sending) {
            val file = File(path)
            val message = ChatMessage(
                DoveChat.generateId(),
                0L,
                host.targetId,
                UserSession.userId,
                DoveChat.fixTimestamp,
                3,
                "",
                0,
                "[audio]",
                min(elapsedSeconds, maxSeconds).toInt(),
                file.name,
                file.toCompatUri().toString(),
                file.length()
            )

            message.send()
        }
    }

    fun switchToKeyboard() {
        audioButton.visibility = View.VISIBLE
        recordLayout.visibility = View.GONE
        keyboardButton.visibility = View.GONE
        inputEdit.visibility = View.VISIBLE

        // After 200 ms, hideKeyboardTask refocuses the input and shows the keyboard.
        uiHandler?.postDelayed(hideKeyboardTask, hideDelayMillis)
    }

    fun updateCancelHint(hint: Boolean) {
        // true shows the release-to-cancel hint with the hold_to_talk label; false shows the
        // slide-up hint with the release-to-send label.
        if (hint) {
            recordText.text = host.activity?.getString(R.string.release_to_cancel)
            recordText.setTextColor(host.activity?.resources?.getColor(R.color.color_dc3200) ?: 0)
            holdToTalkText.text = host.activity?.getString(R.string.hold_to_talk)
        }
        else {
            recordText.text = host.activity?.getString(R.string.slide_up_to_cancel)
            recordText.setTextColor(host.activity?.resources?.getColor(R.color.white) ?: 0)
            holdToTalkText.text = host.activity?.getString(R.string.release_to_send)
        }
    }
}
