package app.card.callbacks

import android.view.View
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.event.ScanGroupCodeEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import org.jetbrains.anko.startActivity

/**
 * Taps on the card detail screen: index 0 zooms the front picture, 1 the back picture, 2 opens the
 * group the card came from on the exchange tab, as a group link does.
 */
class TelvaViaItemClickListener(
    private val activity: TelvaViaDetailActivity,
    private val card: TelvaViaTable,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> activity.showImageDialog(card.business_card_picture ?: return, false)
            1 -> activity.showImageDialog(card.business_card_picture_back ?: return, true)
            else -> {
                postStickyEvent(ScanGroupCodeEvent(card.original_group_id ?: return, null))
                activity.startActivity<MainActivity>("navi" to 1)
            }
        }
    }
}
