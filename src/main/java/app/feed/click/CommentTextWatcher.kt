package app.feed.click

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity

/** The comment input of a post: its confirm button is enabled only while there is text to send. */
class CommentTextWatcher(private val activity: FeedDetailActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        activity.findViewById<TextView>(R.id.feed_detail_confirm_btn)?.isEnabled = !s.isNullOrBlank()
    }
}
