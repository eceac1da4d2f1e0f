/*
 * View callbacks for chat notices: message text, a card that may be null, an empty state, and a
 * FeedSysNotice.
 */
package app.mvp.contract

import com.valvario.tradenet.v3.bean.FeedSysNotice
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.daldeno.devbox.core.base.BaseView

interface ChatNoticeView : BaseView {
    fun showMessage(content: String)
    fun showCard(chat: TelvaViaTable?)
    fun showEmpty()
    fun showSysNotice(notice : FeedSysNotice)
}
