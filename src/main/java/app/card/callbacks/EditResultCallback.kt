package app.card.callbacks

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity

/** After the own card was edited and saved, the detail screen reloads it. */
class EditResultCallback(private val activity: TelvaViaDetailActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.mPresenter.loadCardDetails(activity.cardId)
        }
    }
}
