package app.telvavia.ui

import android.app.Activity
import android.content.Intent
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaTrashActivity
import io.reactivex.functions.Consumer

/**
 * A card or request came back from the trash: it leaves the trash list, and the opener is told to
 * reload (RESULT_OK with the remaining count and addCard).
 */
class TrashRecoverCallback(
    private val grade: Int,
    private val card: TelvaViaTable,
    private val activity: TelvaViaTrashActivity,
    private val position: Int
) : Consumer<Any> {
    override fun accept(response: Any) {
        val adapter = activity.adapter
        val index = adapter.data.indexOf(card).takeIf { it > -1 } ?: position
        if (index < adapter.data.size) adapter.remove(index)
        activity.addCard = true
        activity.setResult(Activity.RESULT_OK, Intent()
            .putExtra("trashCount", adapter.itemCount)
            .putExtra("addCard", true))
    }
}
