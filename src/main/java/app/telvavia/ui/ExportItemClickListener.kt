/*
 * Serves the export list in two ways. As an Rx consumer, it either loads collected cards or
 * reports an error, depending on mode. As a child-click listener, it keeps the checkbox selection,
 * the select-all state and the export button in step.
 */
package app.telvavia.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.CardCollect
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.valvario.tradenet.v3.ui.bizcards.ExportActivity
import io.reactivex.functions.Consumer
import crash.CrashReporter

internal class ExportItemClickListener(
    private val activity: ExportActivity,
    private val mode: Int
) : BaseQuickAdapter.OnItemChildClickListener,
    Consumer<Any?> {
    /**
     * mode 1 requires a CardCollect and replaces the activity adapter's data with its cards. Any
     * other mode treats the result as a nullable Throwable and reports it only when crash
     * reporting is enabled.
     */
    override fun accept(result: Any?) {
        when (mode) {
            1 -> activity.run {
                result as CardCollect
                adapter.setNewData(result.collected_cards)
            }
            else -> (result as Throwable?)?.let {
                if (App.crashReportEnabled) CrashReporter.getInstance().recordException(it)
            }
        }
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.commonUserEditCheck -> activity.run {
                // Here adapter is the click parameter, which shadows the activity's adapter inside
                // run.
                adapter as TelvaViaAdapter
                val item = adapter.data[position] as TelvaViaTable
                val isChecked = (view as AppCompatCheckBox).isChecked
                if (isChecked) {
                    adapter.addSelection(item)
                    // Checking the last unchecked card turns select-all on, and unchecking any
                    // card turns it off.
                    if (adapter.editSelectedCards.size == adapter.data.size) setSelectAllState(true)
                } else {
                    adapter.removeSelection(item)
                    val isSelectAll = findViewById<TextView>(R.id.exportSelectAll).isSelected
                    if (isSelectAll) setSelectAllState(false)
                }
                adapter.notifyDataSetChanged()
                with(findViewById(R.id.exportSelectBtn) as TextView) {
                    val size = adapter.editSelectedCards.size.toString()
                    isEnabled = adapter.editSelectedCards.isNotEmpty()
                    // With 3 cards selected the button is enabled and shows the count. With none
                    // selected it is disabled and shows the plain label.
                    text = if (isEnabled) getString(R.string.export_selected_str, size)
                    else getString(R.string.export_selected)
                }
            }
            // A tap anywhere on the row is forwarded to its checkbox, so the checkbox toggles as
            // if tapped directly.
            R.id.commonRootLayout -> with(
                adapter.getViewByPosition(
                    position,
                    R.id.commonUserEditCheck
                )
            ) { this?.performClick() }
        }
    }
}
