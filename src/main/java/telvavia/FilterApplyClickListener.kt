package telvavia

import android.app.Activity
import android.content.Intent
import android.view.View
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaFilterActivity

/**
 * Apply on the sort and filter picker: returns "sort" (0 time, 1 last name, 2 rating, 3 company)
 * and, when the filter was shown, "filter" (-1 all, else the grade 0-3).
 */
class FilterApplyClickListener(private val activity: TelvaViaFilterActivity, private val showFilter: Boolean) : View.OnClickListener {
    override fun onClick(v: View) {
        val data = Intent().putExtra("sort", activity.selectedSort)
        if (showFilter) {
            // filter items: all, 0, 1, 2, 3 stars
            data.putExtra("filter", activity.selectedFilter - 1)
        }
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
