/*
 * Shows a text field for a group code with a live character counter and a create button, and hands
 * the work to a ScanCodePresenter registered on the lifecycle. It then reacts to that presenter's
 * CardDetailView callbacks. Most callbacks first dismiss loadingDialog if one is set, then clear
 * the field, open GroupCodeActivity or another screen, or show a MsgDialog. Callbacks that clear
 * input or read views need the fragment's view to exist.
 */
package app.group

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import app.intents.IntentBuilder
import app.mvp.contract.CardDetailPresenter
import app.mvp.contract.CardDetailView

import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupCodeActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupListActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.ScanCodePresenter
import com.valvario.tradenet.v3.widget.MsgDialog
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.daldeno.devbox.core.base.BaseFragment

class GroupCreateFragment : BaseFragment(), CardDetailView {
    /**
     * Set in onSetupFragment; reading it earlier throws, because it is lateinit.
     */
    lateinit var presenter: CardDetailPresenter

    /**
     * Exposed as a plain field for Java callers; each dismiss goes through ?., so nothing happens
     * while it is null.
     */
    @JvmField
    var loadingDialog: BaseNiceDialog? = null

    companion object {
        /**
         * Value shown in the counter before any text is typed.
         */
        const val INITIAL_COUNTER = 0
    }

    public override fun onSetupFragment(view: View, savedInstanceState: Bundle?) {
        val groupCreatePresenter = ScanCodePresenter(this)

        // Registering it as an observer lets the presenter follow this fragment's lifecycle.
        lifecycle.addObserver(groupCreatePresenter)
        presenter = groupCreatePresenter

        requireView().findViewById<Button>(R.id.group_code_create_btn)
                .setOnClickListener(com.luck.picture.lib.d_2(this))

        requireView().findViewById<TextView>(R.id.tx_input_counter)
                .text = getString(R.string.group_create_counter, INITIAL_COUNTER)

        requireView().findViewById<TextView>(R.id.edt_group_create).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    // A lone space is wiped instead of counted; setText re-enters this watcher
                    // with empty text, which then sets the counter to 0. Any other text, such as
                    // "ab", shows its length, here 2.
                    if (it.toString() == " ") {
                        requireView().findViewById<EditText>(R.id.edt_group_create)
                                .setText("")
                    } else requireView().findViewById<TextView>(R.id.tx_input_counter)
                            .text = getString(R.string.group_create_counter, it.length)

                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })
    }

    override fun onVisible() {
        super.onVisible()

        logEvent("group_create")
    }

    public override fun getLayoutId(): Int {
        return R.layout.tab_group_create
    }

    /**
     * Ignores isEditable and always shows the invalid-code dialog.
     */
    override fun setEditable(isEditable: Boolean) {
        loadingDialog?.dismissAllowingStateLoss()

        val dialog = MsgDialog()
        dialog.title = getString(R.string.invalid_code)
        dialog.setContent(getString(R.string.msg_code_is_yours_enter))
        dialog.setPositiveText(getString(R.string.ok))
        dialog.show(childFragmentManager)
    }

    override fun addGroup(group: CardGroupInfo) {
        clearInput()

        loadingDialog?.dismissAllowingStateLoss()

        // The activity starts only while the fragment has a context; the group is passed under the
        // key "group".
        context?.let {
            it.startActivity(IntentBuilder.createIntent(
                    it,
                    GroupCodeActivity::class.java,
                    arrayOf(Pair("group", group))))
        }
    }

    /**
     * Starts GroupListActivity and then GroupCodeActivity for the group; each launch checks for a
     * context on its own.
     */
    override fun showGroupDetail(group: CardGroupInfo) {
        loadingDialog?.dismissAllowingStateLoss()

        clearInput()

        context?.let {
            it.startActivity(IntentBuilder.createIntent(
                    it,
                    GroupListActivity::class.java, arrayOf()))
        }

        context?.let {
            it.startActivity(IntentBuilder.createIntent(
                    it,
                    GroupCodeActivity::class.java,
                    arrayOf(Pair("group", group))))
        }
    }

    /**
     * Shows the card's fullName in a notice; only confirming it opens TelvaViaDetailActivity for
     * that card.
     */
    override fun showCardDetail(card: TelvaViaTable) {
        clearInput()

        loadingDialog?.dismissAllowingStateLoss()

        val dialog = MsgDialog()
        dialog.title = getString(R.string.notice_title)
        dialog.setContent(
                getString(R.string.exchanged_content, card.fullName))
        dialog.positiveText = getString(R.string.ok)
        dialog.setConfirmListener {
            TelvaViaDetailActivity.start(context, card)
        }

        dialog.show(childFragmentManager)
    }

    /**
     * Same steps as addGroup: clear, dismiss, open GroupCodeActivity with the group.
     */
    override fun showGroupInfo(group: CardGroupInfo) {
        clearInput()

        loadingDialog?.dismissAllowingStateLoss()

        context?.let {
            it.startActivity(IntentBuilder.createIntent(
                    it,
                    GroupCodeActivity::class.java,
                    arrayOf(Pair("group", group))))
        }
    }

    /**
     * Only clears the field and hides the loading dialog; the card is not used.
     */
    override fun showCard(card: TelvaViaTable) {
        clearInput()

        loadingDialog?.dismissAllowingStateLoss()
    }

    /**
     * Clears the field directly rather than through clearInput, then reports that creation failed.
     */
    override fun showEmpty() {
        requireView().findViewById<EditText>(R.id.edt_group_create).setText("")

        // hide loading
        loadingDialog?.dismissAllowingStateLoss()

        // show failed
        val dialog = MsgDialog()
        dialog.title = getString(R.string.notice_title)
        dialog.setContent(getString(R.string.meeting_create_fail_msg))
        dialog.setPositiveText(getString(R.string.ok))

        dialog.show(childFragmentManager)
    }

    /**
     * Opens GroupCodeActivity for the group, like addGroup.
     */
    override fun removeGroup(group: CardGroupInfo) {
        loadingDialog?.dismissAllowingStateLoss()

        clearInput()

        context?.let {
            it.startActivity(IntentBuilder.createIntent(
                    it,
                    GroupCodeActivity::class.java,
                    arrayOf(Pair("group", group))))
        }
    }

    /**
     * Shows the same code-not-recognized dialog as finishView.
     */
    override fun dismissDialog() {
        loadingDialog?.dismissAllowingStateLoss()

        val dialog = MsgDialog()
        dialog.title = getString(R.string.invalid_code)
        dialog.setContent(getString(R.string.title_code_not_recognized))
        dialog.setPositiveText(getString(R.string.ok))

        dialog.show(childFragmentManager)
    }

    /**
     * Ignores isSelect and only clears the field.
     */
    override fun setFavorite(isSelect: Boolean) {
        clearInput()
    }

    /**
     * The message argument is not displayed; the dialog always reports no internet connection.
     */
    override fun showMessage(message: String) {
        loadingDialog?.dismissAllowingStateLoss()

        val dialog = MsgDialog()
        dialog.title = getString(R.string.failed)
        dialog.setContent(getString(R.string.no_internet_connection))
        dialog.positiveText = getString(R.string.ok)
        dialog.show(childFragmentManager)
    }

    /**
     * Reports that the group can't be joined because of a limit.
     */
    override fun updateGroup(group: CardGroupInfo) {
        clearInput()

        loadingDialog?.dismissAllowingStateLoss()

        val dialog = MsgDialog()
        dialog.title = getString(R.string.msg_group_unable_join)
        dialog.setContent(getString(R.string.msg_group_limit))
        dialog.positiveText = getString(R.string.ok)
        dialog.show(childFragmentManager)
    }

    override fun finishView() {
        loadingDialog?.dismissAllowingStateLoss()

        val dialog = MsgDialog()
        dialog.title = getString(R.string.invalid_code)
        dialog.setContent(getString(R.string.title_code_not_recognized))
        dialog.setPositiveText(getString(R.string.ok))

        dialog.show(childFragmentManager)
    }

    /**
     * requireView throws if the view is gone, so callbacks that call this must arrive while the
     * view exists.
     */
    fun clearInput() {
        requireView().findViewById<EditText>(R.id.edt_group_create).setText("")
    }
}
