/*
 * Handles taps on the group-exchange screen's controls by the action number the fragment assigns:
 * 0 opens the group list, 1 opens the code scanner, and any other value checks and submits the
 * typed group code. It reads the fragment's groupCount, view and presenter. It hands the loading
 * dialog back to the fragment so the fragment's result callbacks can dismiss it.
 */
package app.group

import android.view.View
import android.widget.EditText
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.groupcode.GroupListActivity
import com.valvario.tradenet.v3.ui.scan.CodeScanActivity
import com.valvario.tradenet.v3.widget.LoadingDialog
import app.core.TextJoiner
import app.intents.IntentBuilder
import com.daldeno.devbox.core.ext.toast
import java.util.regex.Pattern

class GroupCodeClickListener(val fragment: GroupExchangeFragment2, val action: Int) : View.OnClickListener {

    /**
     * view is unused; the branch depends only on action, which is fixed when the fragment builds
     * each listener.
     */
    override fun onClick(view: View?) {
        when (action) {
            1 -> {
                fragment.context?.let {
                    it.startActivity(IntentBuilder.createIntent(it, CodeScanActivity::class.java, arrayOf<Pair<String, Any?>>("type" to 2)))
                }
                logEvent("group_scan")
            }
            0 -> {
                // With no joined groups, the tap does nothing except log the event.
                if (fragment.groupCount > 0) {
                    fragment.context?.let {
                        it.startActivity(IntentBuilder.createIntent(it, GroupListActivity::class.java, arrayOf<Pair<String, Any?>>()))
                    }
                }
                logEvent("group_view_your_groups")
            }
            else -> {
                // The text is already uppercased here by the AllCaps filter the fragment adds to
                // this field.
                val input = fragment.requireView().findViewById<EditText>(R.id.group_code_input).text.toString()
                // Blank input, or input that does not fully match TextJoiner.ALPHANUMERIC_PATTERN
                // (matches() needs the whole string), falls through to the empty-code toast; for
                // example "   " shows the toast without calling the presenter.
                if (!input.isBlank()) {
                    val p = Pattern.compile(TextJoiner.ALPHANUMERIC_PATTERN)
                    val m = p.matcher(input)
                    if (m.matches()) {
                        logEvent("group_add")
                        val loadingDialog = LoadingDialog()
                        loadingDialog.cancelable = false
                        loadingDialog.show(fragment.childFragmentManager)
                        loadingDialog.lifecycle.addObserver(loadingDialog)
                        // Storing the dialog in the fragment lets its presenter callbacks dismiss
                        // it; cancelable false keeps the user from closing it before then.
                        fragment.dialog = loadingDialog
                        fragment.presenter.scanCode(input)
                        // Returning here skips the toast below, which only follows a failed check.
                        return
                    }
                }
                fragment.toast(fragment.getString(R.string.msg_exchange_add_empty))
            }
        }
    }

}
