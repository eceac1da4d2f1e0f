/*
 * Posts a MainShareEvent through postEvent and logs an analytics event; ExchangeRequestsFragment
 * installs it as the presenter's action.
 */
package app.telvavia.ui

import android.view.View
import com.valvario.tradenet.v3.event.MainShareEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postEvent

object ShareMyCardAction : (View) -> Unit{
    override fun invoke(it: View) {
        postEvent(MainShareEvent())
        logEvent("exchange_request_share_my_telvavia")
    }
}
