package com.luck.picture.lib

import android.widget.CompoundButton
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity

/**
 * The app's own listener that the code names SelectAllCheckedListener: "select all" on the contact
 * import screen selects every contact shown, or none.
 */
class SelectAllCheckedListener(private val activity: TelvaViaDownloadActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val selected = activity.contactsAdapter.selectedContacts
        selected.clear()
        if (isChecked) selected.addAll(activity.filteredContacts)
        activity.contactsAdapter.notifyDataSetChanged()
    }
}
