/*
 * Drives the nearby tab (tab 2) through Robolectric's shadow Bluetooth adapter, LE scanner and
 * location manager, handing built scan results to every callback the app registered. nearbyTab
 * sets permissions, Bluetooth and location before MainActivity opens, so the tab sees those states
 * when it first shows. Each seen call then reports one device with an address of its own. The
 * tests cover which scanned names become listed people, how the selection drives the exchange
 * button and group creation, the 499-person cap, and that the scan waits until Bluetooth and
 * location are settled.
 */
package nearby

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupCodeActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupListActivity
import com.valvario.tradenet.v3.widget.BottomBar
import com.valvario.tradenet.v3.widget.CreateGroupDialog
import com.valvario.tradenet.v3.widget.MsgDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import testsupport.Screens
import testsupport.TestBackend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NearbyExchangeTest {
    private val me = TestBackend.signUp("Ann")
    private val app = RuntimeEnvironment.getApplication()
    private val bluetooth = BluetoothAdapter.getDefaultAdapter()
    private lateinit var main: MainActivity
    /**
     * Numbers the devices so each seen call gets its own address: the first is 00:11:22:33:44:01,
     * the tenth ends in 0A.
     */
    private var devices = 0

    /** The app's start with the location permission, then the nearby tab (tab 2), scanning once Bluetooth and location are on. */
    private fun nearbyTab(bluetoothOn: Boolean = true, locationOn: Boolean = true): NearbyExchangeFragment {
        // Granted before the app starts so the tab never shows a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(bluetooth).setEnabled(bluetoothOn)
        val location = shadowOf(app.getSystemService(LocationManager::class.java))
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn)
        main = Screens.mainScreen(me)
        main.findViewById<BottomBar>(R.id.mainBottomBar).getChildAt(2).performClick()
        // Waits for the scan only when both are on; otherwise the tab asks first and the test
        // checks the asking.
        if (bluetoothOn && locationOn) awaitScan()
        return main.tabFragments[2] as NearbyExchangeFragment
    }

    private fun awaitScan() = Screens.waitUntil("the Bluetooth scan") {
        // Moves the main looper's clock 500 ms per try, so a scan start posted with a delay comes
        // due within the 10 s wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The scan counts as started once the app has registered any scan callback.
        shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks.isNotEmpty()
    }

    /** The scan reports a phone nearby whose Bluetooth name is [name]: known to this phone, or only [advertised] in the scan. */
    private fun seen(name: String, advertised: Boolean = false) {
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:%02X".format(++devices))
        // For an advertised name, builds a scan record by reflection from one data block: a length
        // byte counting the type byte plus the name, the type byte, then the name's bytes;
        // "DCID-7" gives a length of 7.
        val record = if (advertised) ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java)
            .invoke(null, byteArrayOf((name.length + 1).toByte(), 0x09) + name.toByteArray()) as ScanRecord
        else null.also { shadowOf(device).setName(name) }
        shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks.forEach {
            // Each callback gets the same result with signal strength -60 and timestamp 0.
            it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, record, -60, 0))
        }
    }

    private fun click(tab: NearbyExchangeFragment, id: Int) = tab.requireView().findViewById<View>(id).performClick()

    @Test
    fun peopleNearbyAreListedAndTheSelectedOnesMakeAGroup() {
        val bob = TestBackend.signUp("Bob")
        val cy = TestBackend.signUp("Cy")
        val tab = nearbyTab()
        // While scanning, the phone takes the Bluetooth name DCID- followed by its user's id.
        assertEquals("DCID-${me.id}", bluetooth.name)

        // only app users' names count, each person once
        listOf("DCID-${bob.id}", "DCID-${bob.id}", "Headphones", "DCID-x1").forEach { seen(it) }
        // Cy's name appears only in the scan record, so the app must read names from the record
        // too.
        seen("DCID-${cy.id}", advertised = true)
        Screens.waitUntil("the people nearby") { tab.adapter.data.size == 2 }
        assertEquals(setOf("Bob", "Cy"), tab.adapter.data.map { it.first_name }.toSet())

        click(tab, R.id.nearbyCheckAll)
        // Select all puts the count of 2 into the exchange button's text.
        assertEquals(tab.getString(R.string.exchange_nums, 2), tab.requireView().findViewById<Button>(R.id.nearbyExchangeBtn).text.toString())
        click(tab, R.id.nearbyExchangeBtn)
        var dialog: CreateGroupDialog? = null
        // The lambda keeps the found dialog as a side effect so the next lines can fill and
        // confirm it.
        Screens.waitUntil("the group name") { dialog = tab.childFragmentManager.fragments.filterIsInstance<CreateGroupDialog>().firstOrNull(); dialog != null }
        dialog!!.requireView().findViewById<EditText>(R.id.idInputText).setText("Expo")
        dialog!!.requireView().findViewById<Button>(R.id.idPositiveBtn).performClick()

        // the new group's screen, started over the joined groups (the latest started comes first)
        assertEquals("Expo", Screens.expect(GroupCodeActivity::class.java).getParcelableExtra<CardGroupInfo>("group")!!.name)
        Screens.expect(GroupListActivity::class.java)
        // Cy's joined-group count of 1 shows the group was created on the back-end with Cy in it.
        assertEquals(1, TestBackend.call(cy, "GET", "group/joined_count").asInt)
    }

    @Test
    fun onePersonSelectedExchangesCardsStraightAway() {
        val bob = TestBackend.signUp("Bob")
        val tab = nearbyTab()
        seen("DCID-${bob.id}")
        val rows = tab.requireView().findViewById<RecyclerView>(R.id.nearbyRecyclerView)
        // Bob's row in place of the empty view
        Screens.waitUntil("Bob's row") { rows.findViewHolderForAdapterPosition(0)?.itemView?.id == R.id.commonRootLayout }
        // Tapping the row selects that person.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("Bob"), tab.adapter.editSelectedCards.map { it.first_name })

        // With one person selected, exchange skips the group dialog and must switch the bottom bar
        // to the contacts tab, index 3.
        click(tab, R.id.nearbyExchangeBtn)
        Screens.waitUntil("the contacts tab") { main.findViewById<BottomBar>(R.id.mainBottomBar).getCurrentItem() == 3 }
    }

    @Test
    fun selectAllTakesAtMost499People() {
        val tab = nearbyTab()
        // 500 rows with ids "1" to "500" go straight into the adapter, without any scanning.
        tab.adapter.setNewData((1..500).map { n -> TelvaViaTable().apply { id = "$n" } })
        click(tab, R.id.nearbyCheckAll)
        var dialog: MsgDialog? = null
        Screens.waitUntil("the limit warning") { dialog = tab.childFragmentManager.fragments.filterIsInstance<MsgDialog>().firstOrNull(); dialog != null }
        assertEquals(tab.getString(R.string.bluetooth_limit), dialog!!.content)
        dialog!!.requireView().findViewById<Button>(R.id.msgDialogPositiveBtn).performClick()
        // Confirming the warning leaves 499 selected, one fewer than the 500 rows.
        assertEquals(499, tab.adapter.editSelectedCards.size)
        assertEquals(tab.getString(R.string.exchange_nums, 499), tab.requireView().findViewById<Button>(R.id.nearbyExchangeBtn).text.toString())
    }

    @Test
    fun bluetoothOffIsAskedForAndTheScanStartsOnceItIsOn() {
        val tab = nearbyTab(bluetoothOn = false)
        var ask: ShadowActivity.IntentForResult? = null
        // The tab asks through MainActivity with a start-for-result, so the request is read from
        // the activity's shadow.
        Screens.waitUntil("the request to turn Bluetooth on") { ask = shadowOf(main).nextStartedActivityForResult; ask != null }
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask!!.intent.action)
        val state = tab.requireView().findViewById<TextView>(R.id.nearbyNetworkState)
        // Comparing a pair checks visibility and text in one assert.
        assertEquals(View.VISIBLE to tab.getString(R.string.bluetooth_required), state.visibility to state.text.toString())

        shadowOf(bluetooth).setEnabled(true)
        // Bluetooth is turned on before the OK result arrives, as after the user agrees.
        shadowOf(main).receiveResult(ask!!.intent, Activity.RESULT_OK, null)
        // the scan starts two seconds later: another tab before then starts none, and this tab again starts it
        val tabs = main.findViewById<BottomBar>(R.id.mainBottomBar)
        tabs.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three seconds with tab 0 showing pass the two-second delay, and still no scan callback
        // exists.
        assertTrue(shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks.isEmpty())
        tabs.getChildAt(2).performClick()
        awaitScan()
        // Back on tab 2 the scan starts and the adapter name is set again.
        assertEquals("DCID-${me.id}", bluetooth.name)
    }

    @Test
    fun locationOffIsAskedForAndOkScansWithoutIt() {
        nearbyTab(locationOn = false)
        Screens.waitUntil("the location question") { ShadowDialog.getLatestDialog() is MaterialDialog }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // While the location question stays open, no scan starts even after three seconds.
        assertEquals(0, shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks.size)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        // After the dialog's negative button, the scan starts with location still off.
        awaitScan()
    }
}
