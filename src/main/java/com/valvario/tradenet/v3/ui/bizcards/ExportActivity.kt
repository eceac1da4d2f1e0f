/*
 * Shows a selectable card list for export. onSetupActivity attaches a TelvaViaAdapter to the
 * recycler list, wires the select-all and select buttons, then requests the collect list from
 * CardApi. Item clicks, the response and its error each go to an ExportItemClickListener, and only
 * the mode number tells them apart.
 */
package com.valvario.tradenet.v3.ui.bizcards

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import vc.CardApi
import app.telvavia.ui.ExportClickListener
import app.telvavia.ui.ExportItemClickListener
import app.callback.ApiClient
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.useDefaultLayoutManager
import kotlinx.android.synthetic.main.activity_export.*
import app.net.ApiClients
import util.bindLifecycle

class ExportActivity : BaseActivity() {
    lateinit var adapter: TelvaViaAdapter
    val bitmapCache = mutableMapOf<String, Bitmap>()

    override fun getLayoutId() = R.layout.activity_export

    /**
     * Keeps the select-all control's selected flag and its text color in step. true gives the
     * first color and false the second, and the view's own selected flag is the only record of the
     * state.
     */
    fun setSelectAllState(state :  Boolean){
        if(state){
            exportSelectAll.setSelected(true);
            exportSelectAll.setTextColor(Color.parseColor("#003865"))


        }else{
            exportSelectAll.setSelected(false);
            exportSelectAll.setTextColor(Color.parseColor("#7B878D"))
        }
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        title = getString(R.string.export_bizcards)
        exportRecyclerView.useDefaultLayoutManager(exportRecyclerView.context)
        adapter = TelvaViaAdapter(exportRecyclerView.context, true, true, false)
        adapter.bindToRecyclerView(exportRecyclerView)
        adapter.setOnItemChildClickListener(ExportItemClickListener(this, 0))
        exportRecyclerView.adapter = adapter

        exportSelectAll.setOnClickListener(ExportClickListener(this, 0))
        exportSelectBtn.setOnClickListener(ExportClickListener(this, 1))

        // Subscribing starts the request. Mode 1 gets each response and mode 2 any error, and
        // bindLifecycle ties the subscription to this activity.
        ApiClient.wrap(
            ApiClients.createService(CardApi::class.java).getCollectList()
        )
            .compose(io())
            .bindLifecycle(this)
            .subscribe(
                ExportItemClickListener(this, 1),
                ExportItemClickListener(this, 2)
            )
    }
}
