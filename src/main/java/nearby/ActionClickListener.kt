/*
 * Handles the nearby-exchange screen's button clicks, with mode picking the action: 0 asks for
 * both location permissions and then readies Bluetooth for a new search, 1 exchanges the selected
 * cards, and any other mode toggles select-all. All work runs on the fragment, which supplies the
 * adapter selection and the presenter and keeps the controls in step through setCheckAllState and
 * updateExchangeButton.
 */
package nearby

import android.view.View
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.widget.CreateGroupDialog
import com.valvario.tradenet.v3.widget.LoadingDialog
import com.valvario.tradenet.v3.widget.MsgDialog
import com.daldeno.devbox.core.ext.request

class ActionClickListener(val host: NearbyExchangeFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // The fragment, also inside the dialogs' apply blocks, where a bare host is the dialog's own.
        val host = this.host
        when (mode) {
            0 -> host.run {
                // Bluetooth setup and the search event are done in the callback passed to request,
                // not right away.
                requireActivity().request(
                    arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                ) {
                    ensureBluetoothReady()
                    logEvent("people_nearby_search_again")
                }
            }
            1 -> host.run {
                val checkedCards = adapter.editSelectedCards
                // Exactly one card goes to a QR-code scan; zero or several cards take the group
                // path, so an empty selection opens the group dialog with no ids.
                if (checkedCards.size == 1) {
                    val qrCode = checkedCards[0].qr_code
                    // A card without a QR code does nothing here, and no dialog is shown.
                    if (qrCode != null) {
                        val dialog = LoadingDialog()
                        // The user can't dismiss the loading dialog, and it is kept in the
                        // fragment's currentDialog while scanCode runs.
                        dialog.cancelable = false
                        dialog.show(childFragmentManager)
                        dialog.lifecycle.addObserver(dialog)
                        currentDialog = dialog
                        presenter.scanCode(qrCode)
                    }
                } else {
                    // ids that are not numbers are left out
                    val ids = checkedCards.map { it.id.toIntOrNull() ?: 0 }.filter { it != 0 }
                    CreateGroupDialog(
                        getString(R.string.create_group),
                        getString(R.string.title_group_name),
                        getString(R.string.hint_enter_group_name),
                        20,
                        NameInputValidator
                    ).apply {
                        negativeText = host.getString(R.string.cancel)
                        positiveText = host.getString(R.string.create)
                        // On confirm, removeCards gets the typed name and the ids taken when the
                        // dialog was built.
                        onConfirm = { name ->
                            presenter.removeCards(name, ids)
                        }
                        show(host.childFragmentManager)
                    }
                }

                // Logged on both paths, even when a null QR code did nothing.
                logEvent("people_nearby_exchange")
            }
            else -> host.run {
                // The view's selected state stands for select-all: unselected means select,
                // selected means clear.
                if (!view.isSelected) {
                    // The box is ticked before the threshold check, so the dialog's cancel
                    // listener has to untick it again.
                    setCheckAllState(true)
                    // over the limit, show a warning dialog
                    if (adapter.data.size > signalThreshold) {
                        // Example: with signalThreshold 50 and 60 cards the dialog asks first,
                        // while with 40 cards selectLimited runs at once.
                        MsgDialog().apply {
                            setContent(host.getString(R.string.bluetooth_limit))
                            positiveText = host.getString(R.string.confirm)
                            negativeText = host.getString(R.string.cancel)
                            setConfirmListener {
                                adapter.selectLimited()
                                updateExchangeButton()
                            }
                            cancelListener = {
                                setCheckAllState(false)
                            }
                        }.show(childFragmentManager)

                        // Returns from onClick itself, out of the inline run block, so
                        // updateExchangeButton below is skipped and runs only from the confirm
                        // listener.
                        return
                    }

                    adapter.selectLimited()
                } else {
                    adapter.clearSelection()
                    setCheckAllState(false)
                }
                updateExchangeButton()
            }
        }
    }
}
