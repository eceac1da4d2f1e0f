/*
 * Deletes every item in the exchange adapter with one request whose ids are joined by commas, so
 * ids a and b give "a,b"; an empty list sends nothing, and success goes to ExchangeLoadCallback
 * kind 2.
 */
package app.telvavia.ui

import vc.CardApi
import app.callback.ApiClient
import app.response.ResponseHandler
import app.net.ApiClients
import com.daldeno.devbox.core.ext.io

class TelvaViaSubmitAction constructor(private val fragment: ExchangeRequestsFragment) : () -> Unit{
    override fun invoke() {
        if (fragment.adapter.data.isNotEmpty()){
            ApiClient.wrap(ApiClients
                .createService(CardApi::class.java)
                .deletePost(fragment.adapter.data.joinToString(",", transform = TelvaViaTableIdSelector))
            )
                .compose(io())
                .subscribe(ExchangeLoadCallback(fragment, 2), ResponseHandler.REPORT_CARD_SAVE_ERROR)
        }
    }
}
