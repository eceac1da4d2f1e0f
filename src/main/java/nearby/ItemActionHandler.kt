/*
 * Serves the nearby card list in two roles. As a child-click listener, it forwards a row tap to
 * the row's checkbox and keeps the adapter selection, the select-all box and the exchange button
 * in step. As a Consumer in mode 1, it takes scanned id strings and fetches their card details. It
 * hands the result to a new handler in mode 2, which merges those cards into the list.
 */
package nearby

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import vc.CardApi
import app.callback.ApiClient
import app.net.ApiClients
import app.response.ResponseHandler
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dovecard.app.R
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.daldeno.devbox.core.ext.io

class ItemActionHandler(val host: NearbyExchangeFragment, val mode: Int) : BaseQuickAdapter.OnItemChildClickListener, Consumer<Any> {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.commonRootLayout -> {
                // The row has no toggle of its own; clicking the checkbox view sends it through
                // the branch below.
                adapter.getViewByPosition(position, R.id.commonUserEditCheck)?.performClick()
            }
            R.id.commonUserEditCheck -> {
                val checkAdapter = adapter as TelvaViaAdapter
                val card = checkAdapter.data[position]
                if ((view as AppCompatCheckBox).isChecked) {
                    checkAdapter.addSelection(card)

                    // Select-all turns on when every card is picked or the count reaches
                    // signalThreshold, for example 3 of 3 cards, or 50 of 80 with a threshold of
                    // 50.
                    if (checkAdapter.editSelectedCards.size == checkAdapter.data.size || checkAdapter.editSelectedCards.size == host.signalThreshold) {
                        host.setCheckAllState(true)
                    }
                } else {
                    checkAdapter.removeSelection(card)
                    // Unticking any card clears select-all.
                    host.setCheckAllState(false)
                }
                adapter.notifyDataSetChanged()
                host.updateExchangeButton()
            }
        }
    }

    override fun accept(list: Any): Unit = with(host) {
        when (mode) {
            1 -> {
                // Example: ["12", "7", "12"] becomes "12,7"; an empty list gives "" and no request
                // is made.
                val data = (list as List<String>).distinct().joinToString(",")
                Log.e(TAG, "startScan: $data")
                if (data.isNotEmpty()) {
                    // Results go to a mode-2 handler on this fragment, so the else branch below
                    // receives the card list.
                    ApiClient.execute(ApiClients.createService(CardApi::class.java).getCardDetails(data))
                        .compose(io())
                        .subscribe(
                            LambdaObserver(
                                ItemActionHandler(this, 2),
                                ResponseHandler.REPORT_ERROR_B,
                                Functions.EMPTY_ACTION,
                                Functions.emptyConsumer()
                            )
                        )
                }
            }
            else -> {
                list as List<TelvaViaTable>
                adapter.data += list
                // Merging can repeat cards already shown, so the list is deduplicated by equals
                // before it is set.
                val finalList = adapter.data.distinct().toMutableList()
                adapter.setNewData(finalList)
                if (finalList.isNotEmpty()) {
                    setControlLayoutVisible(true)

                    // When more cards are shown than picked, select-all no longer holds and is
                    // cleared.
                    if (finalList.size > adapter.editSelectedCards.size) {
                        setCheckAllState(false)
                    }
                }
            }
        }
    }
}
