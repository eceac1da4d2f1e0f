/*
 * Handles long presses on links in a fragment's text. showLongPressDialog builds a LongPressDialog
 * and runs a setup block on it. putFeature sets the link and strings sets the action labels.
 * onLinkLongPress then lists those labels in a MaterialDialog, and the chosen index opens or
 * copies the link.
 */
package nearby

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.text.LinkTouchMovementMethod
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.daldeno.devbox.core.ext.copy

/**
 * A long-pressed link offers its actions in a list: the first opens the link in a browser, the
 * second copies it.
 */
class LongPressDialog(private val fragment: Fragment) : LinkTouchMovementMethod.LinkLongPressListener {
    /**
     * The link the actions act on. It is set by putFeature, not taken from the href of the press.
     */
    private var feature = ""
    /**
     * The action labels in order. Their positions matter, since index 0 opens the link and every
     * other index copies it.
     */
    private var items: List<String> = emptyList()

    fun putFeature(link: String) {
        feature = link
    }

    fun strings(actions: MutableList<String>) {
        items = actions
    }

    override fun onLinkLongPress(textView: TextView, href: String): Boolean {
        // A fragment with no context (detached) shows nothing and returns false, so the press is
        // left unhandled.
        val context = fragment.context ?: return false
        MaterialDialog(context).show {
            listItems(items = items) { _, index, _ ->
                when (index) {
                    0 -> context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(if (feature.startsWith("http")) feature else "http://$feature")))
                    else -> context.copy(feature)
                }
            }
        }
        // True marks the long press as handled.
        return true
    }
}

/**
 * Builds the dialog for this fragment and runs setup on it, where putFeature and strings are
 * called. It returns the dialog to be used as the long-press listener.
 */
fun Fragment.showLongPressDialog(setup: LongPressDialog.() -> Unit) = LongPressDialog(this).apply(setup)
