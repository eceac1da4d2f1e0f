/*
 * Displays a card group's cards in a selectable list and lets the user collect single cards. The
 * group id comes from a CardGroupInfo "group" extra or, when that is absent, from a "groupID"
 * string extra. Setup builds the adapter and wires a child-click handler that sends a collectCards
 * request. It then shows a non-cancelable loading dialog, kept in loadingDialog, and requests the
 * group detail. GroupCodeCallback instances created with 0 and 1 handle that request's success and
 * failure.
 */
package com.valvario.tradenet.v3.ui.groupcode

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.valvario.tradenet.v3.widget.LoadingDialog
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import kotlinx.android.synthetic.main.activity_group_code.*
import app.callback.ApiClient
import app.net.ApiClients
import app.response.ResponseHandler
import vc.CardApi
import callbacks.GroupCodeCallback

class GroupCodeActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    lateinit var adapter: TelvaViaAdapter
    var loadingDialog: BaseNiceDialog? = null
    private var groupId: String = ""
    private val mode = 2


    override fun onSetupActivity(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.group_card_exchange))

        val group: CardGroupInfo? = intent.getParcelableExtra("group")
        // If neither extra is present, groupID is null, and neither the loading dialog nor the
        // detail request is started.
        val groupID = if (group == null) intent.getStringExtra("groupID") else group!!.id

        gcRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = TelvaViaAdapter(this, editMode = false, showSelect = true).also {
            gcRecyclerView.adapter = it
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val card = adapter.getItem(position)
            // Only clicks on the select view of an existing item start a collect request.
            if (view.id == R.id.commonUserSelect && card != null) {
                ApiClient.wrap(ApiClients.createService(CardApi::class.java).collectCards(card.id, ""))
                        .compose(io())
                        .subscribe({
                            // The card is marked selected and its row redrawn only after the
                            // request succeeds. Failures go to REPORT_CARD_ERROR and leave the
                            // selection unchanged.
                            adapter.selectedCards.add(card)
                            adapter.notifyItemChanged(position)
                        }, ResponseHandler.REPORT_CARD_ERROR)
            }
        }

        if (groupID != null) {
            val dialog = LoadingDialog()
            // Non-cancelable, so the user cannot dismiss it while the detail request is running.
            dialog.cancelable = false
            dialog.show(supportFragmentManager)
            dialog.lifecycle.addObserver(dialog)
            loadingDialog = dialog

            ApiClient.wrap(ApiClients.createService(CardApi::class.java).getGroupDetail(groupID))
                    .compose(io())
                    .subscribe(GroupCodeCallback(this, 0), GroupCodeCallback(this, 1))
        }

        // Logged on every setup, whether or not a group id was found.
        logEvent("group_exchange_display")
    }


    override fun getLayoutId() = R.layout.activity_group_code

}
