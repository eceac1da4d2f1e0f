/*
 * Shows exchange requests in a RecyclerView with pull-to-refresh, reloading them when the fragment
 * becomes visible, when the refresh gesture fires and when a child screen returns RESULT_OK.
 * onSetupFragment must run first: it creates the CardDownloadHost presenter and the
 * TelvaViaAdapter that later calls, onDestroy included, use. Network calls go through CardApi on
 * the io() scheduler; the request list is tied to the fragment's lifecycle and its results go to
 * ExchangeLoadCallback, while saveNote also shows a progress dialog while it runs.
 */
package app.telvavia.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import util.KotlinUtil
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.daldeno.devbox.core.base.BaseFragment
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import com.daldeno.devbox.core.ext.useDefaultLayoutManager
import vc.CardApi
import app.callback.ApiClient
import app.callback.CallbackDispatcher
import app.callbacks.CardDownloadHost
import app.callbacks.ShareTrackingClickListener
import app.dispatch.ActionDispatcher
import app.net.ApiClients
import app.response.ResponseHandler

class ExchangeRequestsFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_bizcards_request

    lateinit var adapter: TelvaViaAdapter

    @JvmField
    var presenter: CardDownloadHost? = null

    /**
     * Success and error go to ExchangeLoadCallback with kinds 0 and 1; bindLifecycle ties the
     * subscription to this fragment.
     */
    fun loadRequests() {
        KotlinUtil.bindLifecycle(
            ApiClient.wrap(ApiClients.createService(CardApi::class.java)
                .getPostList())
                .compose(io()), this)
            .subscribe(ExchangeLoadCallback(this, 0), ExchangeLoadCallback(this, 1))
    }

    /**
     * Sends the red-point count to ActionDispatcher.RED_POINT_DATA; unlike loadRequests, this call
     * is not bound to the lifecycle.
     */
    fun loadPendingCards(){
        ApiClient.wrap(ApiClients.createService(CardApi::class.java).getRedPointNum())
            .compose(io())
            .subscribe(ActionDispatcher.RED_POINT_DATA, ResponseHandler.PRINT_CARD_ERROR)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            loadRequests()
            // The pending count is refreshed only when the result intent carries addCard=true; a
            // missing extra counts as false.
            if (data != null && data.getBooleanExtra("addCard", false)) {
                loadPendingCards()
            }
        }
    }

    override fun onDestroy() {
        presenter = null
        // Drops both adapter selection sets; this requires onSetupFragment to have assigned the
        // lateinit adapter.
        adapter.selectedCards.clear()
        adapter.editSelectedCards.clear()
        super.onDestroy()
    }

    override fun onSetupFragment(view: View, savedInstanceState: Bundle?) {
        presenter = CardDownloadHost(
            requireContext(),
            getString(R.string.exchange_requests),
            getString(R.string.msg_empty_requests)
        )
        presenter!!.setAction(getString(R.string.share_my_telvaVia),ShareMyCardAction)
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.brRecyclerView)
        mRecyclerView.useDefaultLayoutManager(mRecyclerView.context)
        adapter = TelvaViaAdapter(requireActivity(), showTrash = true)
        adapter.onItemChildClickListener = CallbackDispatcher(this,adapter)
        val trashScanLayout = requireView().findViewById<EasyRefreshLayout>(R.id.brRefreshLayout)
        trashScanLayout.addEasyEvent(ExchangeRefreshListener(this))
        // Load-more is turned off, matching ExchangeRefreshListener's empty onLoadMore.
        trashScanLayout.setLoadMoreModel(LoadModel.NONE)
        mRecyclerView.adapter = adapter
        // TrashClickListener kinds 0 and 1 tell the trash button from the clear button.
        requireView().findViewById<TextView>(R.id.brTrashBtn).setOnClickListener(TrashClickListener(this,0))
        requireView().findViewById<TextView>(R.id.brClearBtn).setOnClickListener(TrashClickListener(this,1))
        requireView().findViewById<TextView>(R.id.bzShareBtn).setOnClickListener(ShareTrackingClickListener.shareClick)
    }

    override fun onVisible() {
        super.onVisible()
        loadRequests()
    }

    companion object {
        /** The request code TrashClickListener opens the trash with. */
        const val requestCode = 0

        /**
         * Kept static so rating callbacks can call it with the fragment they hold; rxDialog shows
         * its dialog on the child fragment manager while gradeNote runs.
         */
        fun saveNote(fragment: ExchangeRequestsFragment, table: TelvaViaTable, grade: String, note: String) {
            logEvent("telvavia_note")
            KotlinUtil.bindLifecycle(ApiClients.createService(CardApi::class.java)
                .gradeNote(table.id, grade, note)
                .compose(io()),fragment)
                .compose(rxDialog(fragment.childFragmentManager))
                .subscribe(ActionDispatcher.RESPONSE_LOG, ResponseHandler.REPORT_CARD_EDIT_ERROR)
        }
    }
}
