/*
 * Handles clicks on the feedback screen, with the branch chosen by the constructor's mode. Mode 0
 * reads the subject and content fields and shows a message dialog if either is blank. Otherwise it
 * submits both through CardApi.submitFeedback and sends results to FeedbackResultCallback, with
 * mode 0 for success and 1 for errors. Any other mode keeps a tap count in the clicked view's tag
 * and sets App.initialized on the fifth tap.
 */
package app.card.callbacks

import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import vc.CardApi
import app.net.ApiClients
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.net.exception.ErrorTransformer
import com.valvario.tradenet.v3.ui.card.FeedbackActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog

/**
 * The listener is a delegated lambda built once per instance, reading the activity and mode passed
 * to the constructor.
 */
class FeedbackClickListener(
        private val activity: FeedbackActivity,
        private val mode: Int)
    : View.OnClickListener by View.OnClickListener({ view ->
    with(activity) {
        when (mode) {
            0 -> {
                val subject = findViewById<EditText>(R.id.et_biz_card_feedback_subject).text.toString().trim()
                val contentT = findViewById<EditText>(R.id.et_biz_card_feedback_content).text.toString().trim()

                // Both fields are trimmed first, so whitespace-only input counts as empty and
                // nothing is sent.
                if (subject.isEmpty() || contentT.isEmpty()) {
                    MsgDialog().apply {
                        this.content = activity.getString(R.string.enter_both_feedback)
                        positiveText = activity.getString(R.string.ok)
                    }.show(supportFragmentManager)
                } else {
                    // io() is applied before binding to the activity until ON_DESTROY. rxDialog
                    // and ErrorTransformer then wrap the bound stream in that order before
                    // subscribing.
                    util.KotlinUtil.bindUntilEvent(ApiClients.create(CardApi::class.java)
                            .submitFeedback(subject, contentT)
                            .compose(io()), activity, Lifecycle.Event.ON_DESTROY)
                            .compose(rxDialog(supportFragmentManager))
                            .compose(ErrorTransformer())
                            .subscribe(FeedbackResultCallback(activity, 0), FeedbackResultCallback(activity, 1))
                }
            }
            else -> {
                // Counts taps on the view; the fifth tap switches the flag on.
                if (view.tag == null) {
                    view.tag = 1
                } else {
                    // A tag that is not an Int counts as 1. Taps one to five store 1, 2, 3, 4 and
                    // 5, and only the fifth fires because the check is for exactly 5. Later taps
                    // keep counting from 6 without firing again.
                    val count = (view.tag as? Int ?: 1) + 1
                    view.tag = count
                    if (count == 5) {
                        App.initialized = true
                        Toast.makeText(activity, "enabled.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
})
