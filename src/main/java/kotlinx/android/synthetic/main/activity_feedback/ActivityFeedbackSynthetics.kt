/*
 * Gets the feedback screen's Button and title TextView by id, afresh on every read.
 */
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.dovecard.app.R

val Activity.bt_feedback: Button get() = findViewById(R.id.bt_feedback)
val Activity.feedbackTitle: TextView get() = findViewById(R.id.feedbackTitle)
