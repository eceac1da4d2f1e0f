package app.callbacks

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.action.ClickHandler
import com.dovecard.app.R

/**
 * The empty state of a card list: a title, a message and a button. The button runs the action set
 * with [setAction], or by default opens the import of cards (TelvaViaDownloadActivity). It is put
 * into and taken out of a list's container with [attach] and [detach].
 */
class CardDownloadHost(context: Context, title: String, message: String) : LinearLayout(context) {

    /** What the button does instead of opening the import. */
    var onViewClick: ((View) -> Unit)? = null

    private val button: Button

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_card_download_host, this)
        findViewById<TextView>(R.id.cardHostTitle).text = title
        findViewById<TextView>(R.id.cardHostMessage).text = message
        button = findViewById(R.id.cardHostButton)
        button.setOnClickListener(ClickHandler(this, context))
    }

    val attached: Boolean
        get() = parent != null

    fun setAction(text: String, action: (View) -> Unit) {
        button.text = text
        onViewClick = action
    }

    fun attach(container: ViewGroup) {
        container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun detach(container: ViewGroup) {
        container.removeView(this)
    }
}
