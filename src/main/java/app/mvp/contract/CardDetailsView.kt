/*
 * View callbacks for card details: a message, a loading show and hide pair, the remark text, and
 * card info that may be null.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.db.TelvaViaTable
import com.daldeno.devbox.core.base.BaseView

interface CardDetailsView : BaseView {
    fun showMessage(msg: String)

    fun showLoading()
    fun hideLoading()

    fun showRemark(newValue: String)
    fun showCardInfo(data: TelvaViaTable?)
}
