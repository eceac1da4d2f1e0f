/*
 * Handles the export screen's select-all button (kind 0) and its export button (any other kind).
 */
package app.telvavia.ui

import android.Manifest
import android.view.View
import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.bizcards.ExportActivity
import com.daldeno.devbox.core.ext.request

// kind 0 toggles select-all, any other kind starts the contacts export.
class ExportClickListener constructor(private val activity: ExportActivity,private val kind:Int) : View.OnClickListener{

    override fun onClick(v: View?) {
        when(kind){
            0 -> {
                // An unselected button means select-all is off, so selectLimited runs and the
                // state becomes true; a selected one clears instead.
                if (!v!!.isSelected){
                    activity.adapter.selectLimited()
                    activity.setSelectAllState(true)
                }else{
                    activity.adapter.clearSelection()
                    activity.setSelectAllState(false)
                }
                val tvSetBtn = activity.findViewById<TextView>(R.id.exportSelectBtn)
                // The export button is enabled only while a card is chosen, and its label shows
                // the count: 3 chosen cards format export_selected_str with "3".
                val size = activity.adapter.editSelectedCards.size.toString()
                tvSetBtn.isEnabled = activity.adapter.editSelectedCards.isNotEmpty()
                activity.findViewById<TextView>(R.id.exportSelectBtn).text =
                    if(tvSetBtn.isEnabled)
                        activity.getString(R.string.export_selected_str, size)
                    else
                        activity.getString(R.string.export_selected)
            }
            else -> {
                // Export first requests WRITE_CONTACTS; ContactsPermissionCallback receives the
                // result.
                activity.request(arrayOf(Manifest.permission.WRITE_CONTACTS),callback = ContactsPermissionCallback(activity))
            }
        }
    }
}
