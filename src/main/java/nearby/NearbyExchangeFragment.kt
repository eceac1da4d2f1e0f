/*
 * Runs a Bluetooth Low Energy exchange screen: it renames the local adapter to an id built from
 * the signed-in user, advertises that name, scans for nearby devices and lists found entries for
 * the user to select and exchange. onVisible asks for location permission and then calls
 * ensureBluetoothReady, which either asks to turn Bluetooth on or calls startAdvertising; that
 * method starts the scan after a delay and batches the strings pushed into pipeSubject once a
 * second. Bluetooth, location and network changes arrive as event-bus events, either from the two
 * broadcast receivers or replayed in onResume, and they drive one shared status banner and
 * stopScan. stopScan and onPause undo a session: the pending scan, the batching subscription, the
 * advertising and the adapter's renamed name. Exchange results come back through the
 * CardDetailView callbacks, which show dialogs and reset the selection.
 */
package nearby

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.ScanCallback
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.NetworkChangeReceiver
import app.core.PrefsStore
import app.core.UserSession
import app.mvp.contract.CardDetailPresenter
import app.mvp.contract.CardDetailView
import androidx.lifecycle.lifecycleScope
import app.toolbar.FancyToolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.dovecard.app.R
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.chat.event.NetWorkConnectEvent
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.event.BleStateEvent
import com.valvario.tradenet.v3.event.GpsStateEvent
import com.valvario.tradenet.v3.event.ScanCardEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupCodeActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupListActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.ScanCodePresenter
import com.valvario.tradenet.v3.widget.MsgDialog
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.daldeno.devbox.core.base.BaseFragment
import com.daldeno.devbox.core.ext.launchCatching
import com.daldeno.devbox.core.ext.request
import kotlinx.android.synthetic.main.fragment_nearby.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import java.util.concurrent.atomic.AtomicBoolean

class NearbyExchangeFragment : BaseFragment(), CardDetailView {
    val TAG = "NearbyExchange"
    /**
     * onResume overwrites this through onNetworkEvent, so the value taken at construction only
     * matters until the first resume.
     */
    private var networkConnected = NetworkChangeReceiver.isNetworkConnected(context)
    /**
     * Holds the last adapter state from onBleStateEvent; showNetworkError reads it to decide
     * whether the banner should say Bluetooth is required instead of hiding.
     */
    private var bleState : Int = 0
    /**
     * Becomes true only once startScan has actually run, after the delay in startAdvertising;
     * ensureBluetoothReady skips starting a new session while it is true, and stopScan and
     * onDestroyView clear it.
     */
    private val scanning = AtomicBoolean(false)
    private var gpsEnabled: Boolean = false
    /**
     * Passed to the adapter as selectionLimit, so at most 499 entries can be selected at once.
     */
    val signalThreshold = 499

    @SuppressLint("MissingPermission")
    private fun checkAdapterName() {
        BluetoothAdapter.getDefaultAdapter()?.name?.let {
            if (it.isNotEmpty()) PrefsStore.putString2("", it)
        }
    }

    private lateinit var scanCallback: ScanCallback
    private lateinit var advertiseCallback: AdvertiseCallback
    lateinit var adapter: TelvaViaAdapter

    /**
     * Receives found ids as strings; startAdvertising subscribes to it in one-second batches, and
     * stopScan disposes that subscription.
     */
    val pipeSubject: PublishSubject<String> = PublishSubject.create()
    private lateinit var pipeDisposable: Disposable
    /** The scan that starts two seconds after it is asked for; stopScan cancels it while it waits. */
    private var scanStart: Job? = null
    lateinit var presenter: CardDetailPresenter

    /**
     * Turns each Bluetooth state broadcast into a BleStateEvent on the event bus, so
     * onBleStateEvent handles live changes and the state replayed in onResume the same way.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    postEvent(BleStateEvent(state))
                }
            }
        }
    }

    /**
     * Ignores the broadcast's extras and reads the current provider status through
     * isLocationEnabled, then posts it as a GpsStateEvent.
     */
    private val gpsStateReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                LocationManager.PROVIDERS_CHANGED_ACTION -> {
                    val enabled = isLocationEnabled()
                    postEvent(GpsStateEvent(enabled))
                }
            }
        }
    }

    var currentDialog: BaseNiceDialog? = null

    /**
     * Counts location as on if either provider is enabled. For example, GPS off with network
     * location on returns true.
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager = App.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // getting GPS status
        val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // getting network status
        val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        return isGPSEnabled || isNetworkEnabled
    }

    /**
     * Selected state and text colour move together: blue when every entry is checked, grey
     * otherwise.
     */
    fun setCheckAllState(state: Boolean) {
        if (state) {
            nearbyCheckAll.isSelected = true
            nearbyCheckAll.setTextColor(Color.parseColor("#1E5AA8"))
        } else {
            nearbyCheckAll.isSelected = false
            nearbyCheckAll.setTextColor(Color.parseColor("#707070"))
        }
    }

    override fun onSetupFragment(view: View, savedInstanceState: Bundle?) {
        // fetch phone name, used when adapter name changed
        checkAdapterName()

        // The presenter observes the lifecycle, and this fragment is its view, receiving the show
        // callbacks below.
        presenter = ScanCodePresenter(this).also { lifecycle.addObserver(it) }
        registerEventBus()

        // Starts in the "looking" layout with the control bar hidden, until stopScan switches to
        // results or to the no-contacts layout.
        showLayoutState(false)

        // Search again: goes back to the looking layout, clears the list and the check-all state,
        // and updates the button before the click handler with code 0 runs.
        nearbyAgainBtn.setOnClickListener {
            showLayoutState(false)
            setCheckAllState(false)

            adapter.data.clear()
            updateExchangeButton()
            ActionClickListener(this, 0).onClick(it)
        }
        // Inside this block a bare adapter means the RecyclerView's own property, so the
        // fragment's field is reached through the qualified this; the fragment field is created
        // first and then attached to the list.
        with(nearbyRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            this@NearbyExchangeFragment.adapter = TelvaViaAdapter(requireContext(), true).apply {
                selectionLimit = signalThreshold
                bindToRecyclerView(nearbyRecyclerView)
                setOnItemChildClickListener(ItemActionHandler(this@NearbyExchangeFragment, 0))
            }
            adapter = this@NearbyExchangeFragment.adapter
            this@NearbyExchangeFragment.adapter.setEmptyView(View.inflate(context, R.layout.item_nearby_emptyview, null))
        }

        // Reads the adapter's selection, so it must stay after the adapter is created above; at
        // setup the button shows the current selection count.
        nearbyExchangeBtn.text = getString(R.string.exchange_nums, adapter.editSelectedCards.size)
        nearbyExchangeBtn.setOnClickListener(ActionClickListener(this, 1))
        nearbyCheckAll.setOnClickListener(ActionClickListener(this, 2))
    }

    override fun getLayoutId(): Int = R.layout.fragment_nearby

    override fun onVisible() {
        super.onVisible()
        // Each time the page becomes visible it resets the shared toolbar title through the event
        // bus.
        postEvent(FancyToolbar.ToolbarConfig().apply {
            title = this@NearbyExchangeFragment.getString(R.string.nav_title_nearby)
        })

        // ensureBluetoothReady runs only from the permission-request callback, so scanning cannot
        // start from here before the location request has been made.
        requireActivity().request(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ensureBluetoothReady()
        }
        try {
            // onResume registers the same receivers, and any exception from registering is
            // swallowed so the screen keeps working.
            requireContext().registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            requireContext().registerReceiver(gpsStateReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        } catch (e: Exception) {
        }

        logEvent("people_nearby_view")
    }

    override fun onPause() {
        super.onPause()

        // Stops scanning before the original adapter name is restored and advertising stops, so
        // the renamed name is not left set after the screen is paused.
        stopScan()

        // reset
        val backupName = PrefsStore.getString("", "")
        // An empty saved name means checkAdapterName never stored one, so the adapter name is left
        // as it is.
        if (backupName.isNotEmpty()) {
            BluetoothAdapter.getDefaultAdapter()?.name = backupName
        }
        // advertiseCallback is lateinit and is only set by startAdvertising, so this check avoids
        // touching it before any advertising has started.
        if (::advertiseCallback.isInitialized) {
            BluetoothAdapter.getDefaultAdapter()?.bluetoothLeAdvertiser?.stopAdvertising(advertiseCallback)
        }
        try {
            context?.unregisterReceiver(bluetoothStateReceiver)
            context?.unregisterReceiver(gpsStateReceiver)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        // Location is read before super.onResume so gpsEnabled is current before anything started
        // by the resume uses it.
        gpsEnabled = isLocationEnabled()
        super.onResume()

        // Replays the current network and Bluetooth state through the event handlers. Network runs
        // first, while bleState may still hold an older value, so the Bluetooth call that follows
        // sets the banner's final state.
        onNetworkEvent(NetWorkConnectEvent(NetworkChangeReceiver.isNetworkConnected(context)))
        onBleStateEvent(BleStateEvent(BluetoothAdapter.getDefaultAdapter()?.state ?: BluetoothAdapter.STATE_OFF))
        try {
            requireContext().registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            requireContext().registerReceiver(gpsStateReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        } catch (e: Exception) {
        }
    }

    override fun onHide() {
        super.onHide()

        // Leaving the page ends the scan and drops all found entries and selections, so the next
        // visit starts from an empty list.
        stopScan()
        setCheckAllState(false)

        adapter.data.clear()
        adapter.clearSelection()
        updateExchangeButton()

        try {
            context?.unregisterReceiver(bluetoothStateReceiver)
            context?.unregisterReceiver(gpsStateReceiver)
        } catch (e: Exception) {
        }
    }

    private fun showNetworkError(show: Boolean) {
        // Shares the nearbyNetworkState banner with showBluetoothRequired. Hiding the network
        // error while Bluetooth is not on shows the Bluetooth message instead; for example,
        // network coming back with the adapter off leaves "Bluetooth required" visible.
        if (!show && bleState!= BluetoothAdapter.STATE_ON) {
            showBluetoothRequired(true)
            return
        }
        nearbyNetworkState.text = getString(R.string.no_internet_connection_nplease_check_and_try_again)
        nearbyNetworkState.visibility = if (show) VISIBLE else GONE
    }

    @SuppressLint("MissingPermission")
    private fun startAdvertising() {
        // Without an adapter nothing is advertised or scanned, and scanStart stays as it was.
        val adv = BluetoothAdapter.getDefaultAdapter()?: return

        // Other devices see this name because the advertise data below includes the device name.
        val name = "DCID-${UserSession.userId}"
        adv.name = name
        advertiseCallback = BleAdvertiseCallback(this)
        adv.bluetoothLeAdvertiser?.startAdvertising(AdvertiseSettings.Builder().build(),
                AdvertiseData.Builder().setIncludeDeviceName(true).build(), advertiseCallback)

        // Scanning starts about one second after advertising, with a second delay after the
        // scanner is fetched. Keeping the Job lets stopScan cancel a scan that has not started
        // yet.
        scanStart = lifecycleScope.launchCatching {
            delay(1000)
            scanCallback = BleScanCallback(this@NearbyExchangeFragment)

            val leScanner = BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner
            delay(1000)
            // No LE scanner means no scan and no batching subscription; scanning is left false so
            // ensureBluetoothReady may try again later.
            if (leScanner == null) {
                scanning.set(false)
                return@launchCatching
            }

            leScanner.startScan(scanCallback)
            Log.d(TAG, "Start scan")
            scanning.set(true)
            // the ids seen within a second are looked up together
            pipeDisposable = pipeSubject.buffer(1, TimeUnit.SECONDS).filter { it.isNotEmpty() }
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(ItemActionHandler(this@NearbyExchangeFragment, 1))
        }
    }

    /**
     * Can be called when nothing is running: every step checks for a pending job, an initialised
     * callback or a live subscription first.
     */
    fun stopScan() {
        scanStart?.cancel()
        BluetoothAdapter.getDefaultAdapter()?.run {
            if (::scanCallback.isInitialized) {
                bluetoothLeScanner?.stopScan(scanCallback)
            }
        }
        scanning.set(false)

        if (::pipeDisposable.isInitialized && !pipeDisposable.isDisposed) {
            pipeDisposable.dispose()
        }
        // The layout switch runs on the main scope, so stopScan can be called from any thread.
        // With no entries, or before the adapter exists, it shows the no-contacts layout;
        // otherwise it shows the results layout.
        lifecycleScope.launchCatching(Dispatchers.Main) {
            if (!::adapter.isInitialized || adapter.data.isEmpty()) {
                nearbyCompleteLayout.visibility = VISIBLE
                nearbyLookingLayout.visibility = View.GONE
                setControlLayoutVisible(false)
                nearbyMainLayout.visibility = View.GONE
                nearbyNoContactsLayout.visibility = VISIBLE
                return@launchCatching
            }
            showLayoutState(true)
        }
    }

    /**
     * Either mode also shows the main layout and hides the no-contacts layout, undoing what an
     * empty-result stopScan set.
     */
    private fun showLayoutState(showResultLayout: Boolean) {
        nearbyCompleteLayout.visibility = if (showResultLayout) VISIBLE else View.GONE
        nearbyLookingLayout.visibility = if (showResultLayout) View.GONE else VISIBLE
        // The control bar is only hidden here, never shown; showing it is left to other callers of
        // setControlLayoutVisible.
        if (!showResultLayout) {
            setControlLayoutVisible(false)
        }

        nearbyMainLayout.visibility = VISIBLE
        nearbyNoContactsLayout.visibility = View.GONE
    }

    private fun showBluetoothRequired(show: Boolean) {
        // Mirror of showNetworkError: hiding the Bluetooth message while offline shows the network
        // error instead. The two calls end after one hop, because each calls the other only with
        // true.
        if (!show && !networkConnected) {
            showNetworkError(true)
            return
        }
        nearbyNetworkState.text = getString(R.string.bluetooth_required)
        nearbyNetworkState.visibility = if (show) VISIBLE else GONE
    }

    fun setControlLayoutVisible(visible: Boolean) {
        nearbyControlLayout.visibility = if (visible) VISIBLE else GONE
    }

    private val enableBluetoothRequestCode = 1

    /**
     * Bluetooth off leads to the system enable request, which continues in onActivityResult. When
     * Bluetooth is on, a new session starts only if no scan is running and the network is up. With
     * location off, the user is sent to settings or may choose OK and advertise anyway.
     */
    fun ensureBluetoothReady() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (!bluetoothAdapter.isEnabled) {
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(intent, enableBluetoothRequestCode)
        } else if (!scanning.get() && networkConnected) {
            if (!gpsEnabled) {
                val dialog = MaterialDialog(requireContext())
                dialog.title(R.string.enable_gps)
                dialog.message(R.string.turn_on_gps)
                dialog.positiveButton(R.string.settings, click = LocationSettingsAction(this))
                dialog.negativeButton(R.string.ok) {
                    startAdvertising()
                }
                dialog.show()
            } else {
                startAdvertising()
            }
        }
    }

    fun updateExchangeButton() {
        // Zero selected entries disables the button; for example, three selected shows the count 3
        // and enables it.
        val size = adapter.editSelectedCards.size
        nearbyExchangeBtn.let {
            it.text = getString(R.string.exchange_nums, size)
            it.isEnabled = size != 0
        }
    }

    @SuppressLint("StringFormatInvalid", "SetTextI18n")
    override fun showCard(card: TelvaViaTable) {
        currentDialog?.dismissAllowingStateLoss()

        adapter.clearSelection()
        setCheckAllState(false)
        updateExchangeButton()
        // Posted as sticky so a subscriber that registers later, such as a screen opened for the
        // card, still receives it.
        postStickyEvent(ScanCardEvent(card))
    }

    override fun showMessage(msg: String) {
        currentDialog?.dismissAllowingStateLoss()
        val dialog = MsgDialog()
        dialog.title = getString(R.string.failed)
        dialog.content = getString(R.string.no_internet_connection)
        dialog.positiveText = getString(R.string.ok)
        dialog.show(childFragmentManager)
    }

    /**
     * exchange success
     */
    override fun showCardDetail(card: TelvaViaTable) {
        currentDialog?.dismissAllowingStateLoss()
        val dialog = MsgDialog()
        dialog.title = getString(R.string.notice_title)
        dialog.content = getString(R.string.exchanged_content, card.fullName)
        dialog.positiveText = getString(R.string.ok)
        dialog.setConfirmListener {
            adapter.clearSelection()
            setCheckAllState(false)
            updateExchangeButton()

            TelvaViaDetailActivity.start(context, card)
        }
        dialog.show(childFragmentManager)
    }

    override fun showGroupInfo(group: CardGroupInfo) {}

    override fun showEmpty() {
        currentDialog?.dismissAllowingStateLoss()
        val dialog = MsgDialog()
        dialog.title = getString(R.string.notice_title)
        dialog.content = getString(R.string.meeting_create_fail_msg)
        dialog.setPositiveText(getString(R.string.ok))
        dialog.show(childFragmentManager)
    }

    override fun showGroupDetail(group: CardGroupInfo) {
        currentDialog?.dismissAllowingStateLoss()
        adapter.clearSelection()
        setCheckAllState(false)
        updateExchangeButton()

        // Started in this order so GroupCodeActivity opens on top of the group list.
        context?.startActivity<GroupListActivity>()
        context?.startActivity<GroupCodeActivity>("group" to group)
    }

    override fun dismissDialog() {
    }

    override fun setEditable(parsed: Boolean) {
        currentDialog?.dismissAllowingStateLoss()
        val dialog = MsgDialog()
        dialog.title = getString(R.string.invalid_code)
        // The parsed flag only chooses between the two "code is yours" messages.
        if (parsed) {
            dialog.content = getString(R.string.msg_code_is_yours_scan)
        } else {
            dialog.content = getString(R.string.msg_code_is_yours_enter)
        }
        dialog.setPositiveText(getString(R.string.ok))
        dialog.setConfirmListener {
            adapter.clearSelection()
            setCheckAllState(false)
            updateExchangeButton()
        }
        dialog.show(childFragmentManager)
    }

    override fun addGroup(group: CardGroupInfo) {
    }

    override fun updateGroup(group: CardGroupInfo) {
    }

    override fun removeGroup(group: CardGroupInfo) {
    }

    override fun setFavorite(favorite: Boolean) {
    }

    override fun finishView() {
    }

    /**
     * result of enable bluetooth
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful answer to this fragment's enable request matters; a refusal leaves the
        // screen idle until ensureBluetoothReady is called again.
        if (requestCode == enableBluetoothRequestCode && resultCode == Activity.RESULT_OK) {
            // Reads and stores the adapter name again now that Bluetooth is on, before
            // startAdvertising renames the adapter.
            checkAdapterName()

            startAdvertising()
        }
    }

    @Subscribe
    fun onNetworkEvent(event: NetWorkConnectEvent) {
        networkConnected = event.connected
        showNetworkError(!networkConnected)
    }

    @Subscribe
    fun onBleStateEvent(event: BleStateEvent) {
        bleState = event.state
        // Any state other than STATE_ON, including the turning-on and turning-off states, shows
        // the Bluetooth message and ends the scan.
        if (bleState != BluetoothAdapter.STATE_ON) {
            showBluetoothRequired(true)
            stopScan()
        } else if (bleState == BluetoothAdapter.STATE_ON) {
            showBluetoothRequired(false)
        }
    }

    @Subscribe
    fun onGpsStateEvent(event: GpsStateEvent) {
        gpsEnabled = event.state
        // Only a switch to off is acted on; location turning on does not restart scanning by
        // itself.
        if (!gpsEnabled) {
            stopScan()
            // The prompt appears only while the fragment is visible; choosing OK starts
            // advertising even with location still off.
            if (isVisible) {
                val dialog = MaterialDialog(requireContext())
                dialog.title(R.string.enable_gps)
                dialog.message(R.string.turn_on_gps)
                dialog.positiveButton(R.string.settings, click = LocationSettingsAction(this))
                dialog.negativeButton(R.string.ok) {
                    startAdvertising()
                }
                dialog.show()
            }
        }
    }

    override fun onDestroyView() {
        // Clears the flag so a newly created view can start a scan through ensureBluetoothReady.
        scanning.set(false)
        super.onDestroyView()
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
