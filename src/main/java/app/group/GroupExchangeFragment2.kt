/*
 * Hosts the group-code exchange tab: it wires three buttons to GroupCodeClickListener, keeps the
 * joined-group count fresh, and acts as the CardDetailView that the scan presenter reports back
 * to. A code arrives either typed and submitted through the listener or as a sticky
 * ScanGroupCodeEvent from the scanner, and both paths end in presenter.scanCode. The presenter
 * then calls one of the view methods, and each of them first dismisses the loading dialog held in
 * dialog before showing a message dialog or opening a group screen. presenter must be set in
 * onSetupFragment before any click or event uses it.
 */
package app.group

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.event.ScanCardEvent
import com.valvario.tradenet.v3.event.ScanGroupCodeEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ext.toTimestamp
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupCodeActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupListActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.ScanCodePresenter
import com.valvario.tradenet.v3.widget.MsgDialog
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.daldeno.devbox.core.base.BaseFragment
import com.daldeno.devbox.core.ext.io
import app.mvp.contract.CardDetailPresenter
import app.mvp.contract.CardDetailView
import app.core.UserSession
import app.intents.IntentBuilder
import app.net.ApiClients
import app.callback.ApiClient
import util.bindUntilEvent
import vc.CardApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupExchangeFragment2 : BaseFragment(), CardDetailView {

    override fun getLayoutId(): Int {
        return R.layout.tab_group_exchange
    }

    /**
     * Runs once the view exists; presenter is assigned here before any listener can fire, because
     * presenter is lateinit and reading it earlier throws.
     */
    override fun onSetupFragment(view: View, savedInstanceState: Bundle?) {
        val scanCodePresenter = ScanCodePresenter(this)
        lifecycle.addObserver(scanCodePresenter)
        presenter = scanCodePresenter
        // set edit text to up case, hack way
        val filters = requireView().findViewById<EditText>(R.id.group_code_input).filters
        // Appending keeps any filters set in the layout instead of replacing them.
        requireView().findViewById<EditText>(R.id.group_code_input).filters = filters + InputFilter.AllCaps()
        // Shows zero groups until loadGroupCount's response arrives.
        requireView().findViewById<TextView>(R.id.group_code_view_btn).text = getString(R.string.view_groups_nums, 0)
        // The action numbers choose the branch in GroupCodeClickListener: 0 views groups, 1 scans,
        // and 2 adds the typed code (any value other than 0 or 1 would do the same).
        requireView().findViewById<TextView>(R.id.group_code_view_btn).setOnClickListener(GroupCodeClickListener(this, 0))
        requireView().findViewById<Button>(R.id.code_scan_btn).setOnClickListener(GroupCodeClickListener(this, 1))
        requireView().findViewById<Button>(R.id.group_code_add_btn).setOnClickListener(GroupCodeClickListener(this, 2))
        // onScanGroupEvent below is a sticky subscriber, which EventBus gives the latest posted
        // event at registration time.
        registerEventBus()
    }

    companion object {
        const val NO_VALUE = 0
    }

    lateinit var presenter: CardDetailPresenter
    /**
     * Joined-group count from the last successful loadGroupCount; GroupCodeClickListener opens the
     * group list only when it is above zero.
     */
    var groupCount = 0

    override fun onVisible() {
        super.onVisible()
        loadGroupCount()
        logEvent("group_exchange")
    }

    /**
     * Called from both onVisible and onResume, so the count and the button label refresh whenever
     * the tab shows again; errors only print a stack trace and keep the old count.
     */
    fun loadGroupCount() {
        ApiClient.wrap(ApiClients.createService(CardApi::class.java).getJoinedGroupCount())
                .compose(io())
                .bindUntilEvent(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
                .subscribe({
                    // For example, a response of 3 sets groupCount to 3 and sets the label to
                    // view_groups_nums formatted with 3.
                    groupCount = it
                    val textView = requireView().findViewById<TextView>(R.id.group_code_view_btn)
                    textView.text = getString(R.string.view_groups_nums, groupCount)
                }, { it.printStackTrace() })
    }

    /**
     * Loading dialog set by GroupCodeClickListener while a typed code is checked; every presenter
     * callback below dismisses it with dismissAllowingStateLoss.
     */
    var dialog: BaseNiceDialog? = null

    override fun onResume() {
        super.onResume()
        loadGroupCount()
    }

    /**
     * Removing the sticky event first stops it from being handled again on a later registration.
     * Empty codes are ignored, the user's own card code shows the setEditable(true) message, a
     * code whose timestamp has passed shows the setFavorite(true) expired message, and any other
     * code is put into the input and sent to the presenter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onScanGroupEvent(event: ScanGroupCodeEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        val codeInfo = event.code
        val codeTime = event.timestamp
        if (codeInfo.isEmpty()) {
            return
        }
        val mine = UserSession.currentCard
        if (codeInfo == mine?.qr_code) {
            setEditable(true)
            return
        } else {
            // a code without a readable timestamp never counts as expired
            val eventTime = toTimestamp(codeTime) ?: Long.MAX_VALUE
            val current = System.currentTimeMillis()
            // Example: a timestamp one minute in the past is less than current and counts as
            // expired; Long.MAX_VALUE is never less, so that code goes on to the presenter.
            if (eventTime < current) {
                setFavorite(true)
                return
            } else {
                // No loading dialog is shown on this path, so dialog may still be null, or an
                // earlier one, when the presenter answers.
                requireView().findViewById<EditText>(R.id.group_code_input).setText(codeInfo)
                presenter.scanCode(codeInfo)
            }
        }
    }

    /**
     * Called by updateGroup, showCard, setFavorite, showGroupInfo, showCardDetail and addGroup;
     * the other callbacks leave the typed text in place.
     */
    fun clearCodeInput() {
        requireView().findViewById<EditText>(R.id.group_code_input).setText("")
    }

    /**
     * Shows the unable-to-join, group-limit message; info is not read.
     */
    override fun updateGroup(info: CardGroupInfo) {
        clearCodeInput()
        dialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(this@GroupExchangeFragment2.getString(R.string.msg_group_unable_join))
            setContent(this@GroupExchangeFragment2.getString(R.string.msg_group_limit))
            positiveText = this@GroupExchangeFragment2.getString(R.string.ok)
        }.show(childFragmentManager)
    }

    /**
     * Posts the card as a sticky ScanCardEvent, so a subscriber that registers later still
     * receives it.
     */
    override fun showCard(info: TelvaViaTable) {
        clearCodeInput()
        dialog?.dismissAllowingStateLoss()
        postStickyEvent(ScanCardEvent(info))
    }

    /**
     * true picks the expired-code text; false gives the not-recognized text.
     */
    override fun setFavorite(expired: Boolean) {
        clearCodeInput()
        dialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            if (expired) {
                setTitle(this@GroupExchangeFragment2.getString(R.string.code_expired))
                setContent(this@GroupExchangeFragment2.getString(R.string.code_expired_content))
            } else {
                setTitle(this@GroupExchangeFragment2.getString(R.string.invalid_code))
                setContent(this@GroupExchangeFragment2.getString(R.string.title_code_not_recognized))
            }
            setPositiveText(this@GroupExchangeFragment2.getString(R.string.ok))
        }.show(childFragmentManager)
    }

    /**
     * my picks the wording for a scanned own code (true, as onScanGroupEvent passes) or a typed
     * one; the input is not cleared here.
     */
    override fun setEditable(my: Boolean) {
        dialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(this@GroupExchangeFragment2.getString(R.string.invalid_code))
            if (my) {
                setContent(this@GroupExchangeFragment2.getString(R.string.msg_code_is_yours_scan))
            } else {
                setContent(this@GroupExchangeFragment2.getString(R.string.msg_code_is_yours_enter))
            }
            setPositiveText(this@GroupExchangeFragment2.getString(R.string.ok))
        }.show(childFragmentManager)
    }

    override fun dismissDialog() {
        dialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(this@GroupExchangeFragment2.getString(R.string.invalid_code))
            setContent(this@GroupExchangeFragment2.getString(R.string.title_code_not_recognized))
            setPositiveText(this@GroupExchangeFragment2.getString(R.string.ok))
        }.show(childFragmentManager)
    }

    override fun finishView() {
        dialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(this@GroupExchangeFragment2.getString(R.string.invalid_code))
            setContent(this@GroupExchangeFragment2.getString(R.string.title_code_not_recognized))
            setPositiveText(this@GroupExchangeFragment2.getString(R.string.ok))
        }.show(childFragmentManager)
    }

    override fun showEmpty() {
        dialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(this@GroupExchangeFragment2.getString(R.string.notice_title))
            setContent(this@GroupExchangeFragment2.getString(R.string.meeting_create_fail_msg))
            setPositiveText(this@GroupExchangeFragment2.getString(R.string.ok))
        }.show(childFragmentManager)
    }

    /**
     * Opens GroupCodeActivity with the group passed under the key "group".
     */
    override fun showGroupInfo(info: CardGroupInfo) {
        clearCodeInput()
        dialog?.dismissAllowingStateLoss()
        context?.let {
            it.startActivity(IntentBuilder.createIntent(it, GroupCodeActivity::class.java, arrayOf<Pair<String, Any?>>("group" to info)))
        }
    }

    /**
     * Starts the group list and then GroupCodeActivity for this group, in that order, so the group
     * screen is launched after the list.
     */
    override fun showGroupDetail(info: CardGroupInfo) {
        dialog?.dismissAllowingStateLoss()
        context?.let {
            it.startActivity(IntentBuilder.createIntent(it, GroupListActivity::class.java, arrayOf<Pair<String, Any?>>()))
        }
        context?.let {
            it.startActivity(IntentBuilder.createIntent(it, GroupCodeActivity::class.java, arrayOf<Pair<String, Any?>>("group" to info)))
        }
    }

    /**
     * Confirming the dialog opens the detail screen for this card.
     */
    override fun showCardDetail(info: TelvaViaTable) {
        clearCodeInput()
        dialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(this@GroupExchangeFragment2.getString(R.string.notice_title))
            setContent(this@GroupExchangeFragment2.getString(R.string.exchanged_content, info.fullName))
            positiveText = this@GroupExchangeFragment2.getString(R.string.ok)
            setConfirmListener {
                TelvaViaDetailActivity.start(this@GroupExchangeFragment2.context, info)
            }
        }.show(childFragmentManager)
    }

    /**
     * msg is not shown; the dialog always shows the no-connection text.
     */
    override fun showMessage(msg: String) {
        dialog?.dismissAllowingStateLoss()
        MsgDialog().apply {
            setTitle(this@GroupExchangeFragment2.getString(R.string.failed))
            setContent(this@GroupExchangeFragment2.getString(R.string.no_internet_connection))
            positiveText = this@GroupExchangeFragment2.getString(R.string.ok)
        }.show(childFragmentManager)
    }

    override fun addGroup(info: CardGroupInfo) {
        clearCodeInput()
        dialog?.dismissAllowingStateLoss()
        context?.let {
            it.startActivity(IntentBuilder.createIntent(it, GroupCodeActivity::class.java, arrayOf<Pair<String, Any?>>("group" to info)))
        }
    }

    /**
     * Same navigation as addGroup, but the typed code is kept.
     */
    override fun removeGroup(info: CardGroupInfo) {
        dialog?.dismissAllowingStateLoss()
        context?.let {
            it.startActivity(IntentBuilder.createIntent(it, GroupCodeActivity::class.java, arrayOf<Pair<String, Any?>>("group" to info)))
        }
    }

}
