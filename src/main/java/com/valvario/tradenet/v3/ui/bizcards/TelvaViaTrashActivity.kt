package com.valvario.tradenet.v3.ui.bizcards

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import vc.CardApi
import app.telvavia.ui.TrashActivityCallback
import app.callback.ApiClient
import com.dovecard.app.R
import com.luck.picture.lib.CloseClickListener
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import app.response.ResponseHandler
import kotlinx.android.synthetic.main.activity_telvavia_trash.*
import app.net.ApiClients
import util.bindLifecycle

class TelvaViaTrashActivity : BaseActivity() {
    var type = 0
    /** Set once a card or request came back from the trash, so the opener reloads its counts. */
    var addCard = false
    lateinit var adapter: TelvaViaAdapter

    override fun getLayoutId() = R.layout.activity_telvavia_trash

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        title = getString(R.string.trash)
        // Defaults to 1. A value of 1 shows the card trash warning, and any other value shows the
        // requests warning. The same value is sent to getTrashList.
        type = intent.getIntExtra("type", defaultType)
        bztTipText.text = getString(if (type == 1) R.string.title_trash_warning else R.string.title_trash_warning_requests)
        bztClearBtn.setOnClickListener(CloseClickListener(this))
        bztRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = TelvaViaAdapter(this)
        // One TrashActivityCallback class serves both item child clicks (mode 2) and the list
        // response (mode 0).
        adapter.setOnItemChildClickListener(TrashActivityCallback(this, 2))
        bztRecyclerView.adapter = adapter

        // A dialog shows while the request runs, and bind(this) ties the subscription to this
        // activity. Failures go to TRASH_ERROR.
        ApiClient.wrap(ApiClients.createService(CardApi::class.java).getTrashList(type))
            .compose(io())
            .compose(rxDialog(supportFragmentManager))
            .bindLifecycle(this)
            .subscribe(TrashActivityCallback(this, 0), ResponseHandler.PRINT_TRASH_ERROR)
    }

    companion object {
        /** The trash of received cards; 0 is the trash of exchange requests. */
        const val defaultType = 1

        @JvmStatic
        fun deleteTelvaVia(activity: TelvaViaTrashActivity, table: TelvaViaTable, desc: String?, why: String?) {
            // desc and why go with table.id, a null one as an empty string. The response is
            // ignored, and errors are only printed.
            ApiClients.createService(CardApi::class.java)
                .gradeNote(table.id, desc.orEmpty(), why.orEmpty())
                .compose(io())
                .bindLifecycle(activity)
                .compose(rxDialog(activity.supportFragmentManager))
                .subscribe(ResponseHandler.IGNORE_TRASH_RESPONSE, ResponseHandler.PRINT_TRASH_ERROR)
        }
    }
}
