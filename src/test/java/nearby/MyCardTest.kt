/*
 * Drives the my-card tab, its editor and its share screen through Robolectric against the
 * in-process back-end, checking what the screens show against what the back-end holds. Each test
 * opens MainActivity with its own user's session and taps views by id. When a screen starts
 * another, Screens.next or Screens.expect takes the started intent, so each test must take intents
 * in the order the app starts them. Results are read back through TestBackend.call as the same
 * user, and waitUntil runs the main looper until the asynchronous responses land.
 */
package nearby

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiClients
import com.dovecard.app.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.valvario.tradenet.v3.camera.CardCamera
import com.valvario.tradenet.v3.ui.ShareCardActivity
import com.valvario.tradenet.v3.ui.card.EditMyTelvaViaActivity
import com.valvario.tradenet.v3.ui.card.MyTelvaViaActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.valvario.tradenet.v3.ui.card.TelvaViaImageSourceAction
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.Screens
import testsupport.TestBackend

@RunWith(RobolectricTestRunner::class)
class MyCardTest {
    /**
     * JUnit makes a new instance for each test, so each test signs up a user of its own; the
     * back-end's state outlives single tests.
     */
    private val me = TestBackend.signUp("Ann")
    /**
     * Read from the signed-up card on each access; the first test slices characters 0 to 9, so it
     * relies on the code having at least nine.
     */
    private val qr get() = me.card["qr_code"].asString

    /** The app's start with my session: tab 0 shows my card. */
    private fun myCardTab(): MyCardFragment {
        val main = Screens.mainScreen(me)
        val tab = main.tabFragments[0] as MyCardFragment
        // Waits for the name, not only the view, because the view exists before the card request
        // has answered.
        Screens.waitUntil("my card") { tab.view?.findViewById<TextView>(R.id.tv_card_details_name)?.text == "Ann" }
        return tab
    }

    private fun text(tab: MyCardFragment, id: Int) = tab.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun tabZeroShowsMyCardItsCodeInThreeGroupsTheScanLinkAsQrAndTheSystemNotice() {
        TestBackend.start().store.sysNotice = "Maintenance tonight"
        val tab = myCardTab()
        // The expected text is the first nine characters in three space-separated groups: a code
        // "123456789" must show as "123 456 789".
        assertEquals("${qr.substring(0, 3)} ${qr.substring(3, 6)} ${qr.substring(6, 9)}", text(tab, R.id.mycode_user_code))
        val image = tab.requireView().findViewById<ImageView>(R.id.mycode_code_view)
        Screens.waitUntil("the QR code") { image.drawable is BitmapDrawable }
        val bitmap: Bitmap = (image.drawable as BitmapDrawable).bitmap
        // Copies every pixel row by row, with the bitmap width as the stride, so ZXing can read
        // the image as luminance.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // decode throws when it finds no code in the image, which fails the test.
        val decoded = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        // The code must encode the app's API base URL followed directly by v1/scan/ and the user's
        // code.
        assertEquals("${ApiClients.baseUrl}v1/scan/$qr", decoded.text)
        var notice: MsgDialog? = null
        // The notice is a dialog fragment in the tab's child fragment manager; the lambda stores
        // it as a side effect so the assert after the wait can read it.
        Screens.waitUntil("the notice") { notice = tab.childFragmentManager.fragments.filterIsInstance<MsgDialog>().firstOrNull(); notice != null }
        assertEquals("Maintenance tonight", notice!!.content.toString())

        // a profile changed elsewhere reloads the card
        TestBackend.call(me, "POST", "v1/update_profile", "first_name" to "Anna", "job_title" to "Buyer")
        // The update went to the back-end directly rather than through the app, so the sticky
        // event is posted by hand for the tab to reload on.
        com.valvario.tradenet.v3.ext.postStickyEvent(com.valvario.tradenet.v3.event.ProfileUpdateEvent())
        Screens.waitUntil("the new name") { text(tab, R.id.tv_card_details_name) == "Anna" }
        assertEquals("Buyer", text(tab, R.id.tv_card_details_job_title))
    }

    @Test
    fun theEditIconOpensTheEditorWhichUploadsAPhotographedCardAndSavesTheCard() {
        val tab = myCardTab()
        tab.requireView().findViewById<ImageView>(R.id.icon_edit_profile).performClick()
        val editor = Screens.next(EditMyTelvaViaActivity::class.java)
        assertEquals("Ann", editor.findViewById<EditText>(R.id.et_edit_first_name).text.toString())

        // the front picture slot: the camera photographs the card and the saved file comes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Granting camera and storage first lets the tap open the source list instead of asking
        // for permissions.
        editor.findViewById<ImageView>(R.id.iv_edit_card_business_card_pic).performClick()
        Screens.waitUntil("the source list") { ShadowDialog.getLatestDialog() is MaterialDialog }
        val sources = ShadowDialog.getLatestDialog() as MaterialDialog
        // Runs the source action for entry 0 directly with the editor's front-picture request
        // code, instead of tapping the list row.
        TelvaViaImageSourceAction(editor.requestCodeBusinessCardPicture, editor, sources).invoke(sources, 0, "")
        val camera = Screens.expect(CardCamera::class.java)
        val photo = File(editor.filesDir, "card-1.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        // Answers CardCamera with RESULT_OK and the written file's path in savedFile; the editor
        // is expected to upload that file.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("savedFile", photo.path))
        // The upload counts as done once the editor holds a non-empty picture URL.
        Screens.waitUntil("the upload") { editor.businessCardPictureUrl.isNotEmpty() }

        // the address autocomplete suggests a known address and fills the city, state and zip from it
        val office = TestBackend.signUp("Bob")
        // Another user's saved address gives the autocomplete something to match the lowercase "12
        // oak" against.
        TestBackend.call(office, "POST", "v1/update_profile", "first_name" to "Bob", "company_address" to "12 Oak St",
            "city" to "Austin", "province" to "TX", "zip" to "78701")
        editor.findViewById<EditText>(R.id.et_edit_company_address).setText("12 oak")
        val suggestions = editor.findViewById<RecyclerView>(R.id.rv_address_suggestion)
        // Checks both visibility and a bound first row, since the list can be visible before its
        // first row is laid out.
        Screens.waitUntil("the suggestions") { suggestions.isVisible && suggestions.findViewHolderForAdapterPosition(0) != null }
        suggestions.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking the suggestion must fill address, city, state and zip, compared in that order.
        assertEquals(listOf("12 Oak St", "Austin", "TX", "78701"), listOf(R.id.et_edit_company_address, R.id.ecCityInput,
            R.id.ecProvinceInput, R.id.ecZipText).map { editor.findViewById<TextView>(it).text.toString() })

        editor.findViewById<EditText>(R.id.et_edit_last_name).setText("Lee")
        editor.findViewById<EditText>(R.id.et_edit_company_name).setText("Acme")
        editor.findViewById<EditText>(R.id.ecEmailInput).setText("ann@example.com")
        // The toolbar's right button saves; the editor finishing marks the save as done.
        editor.findViewById<TextView>(R.id.toolbarRightBtn).performClick()
        Screens.waitUntil("the saved card") { editor.isFinishing }
        // Reads the card from the back-end, so the checks cover what was saved, not only what the
        // editor shows.
        val card = TestBackend.call(me, "GET", "detail", "card_id" to me.id).asJsonObject
        assertEquals("Lee", card["last_name"].asString)
        assertEquals("Acme", card["company_name"].asString)
        assertEquals(editor.businessCardPictureUrl, card["business_card_picture"].asString)
        assertEquals("Austin", card["city"].asString)
        // The tab shows first and last name joined by a space once it reloads after the save.
        Screens.waitUntil("tab 0 reloads") { text(tab, R.id.tv_card_details_name) == "Ann Lee" }
    }

    @Test
    fun theShareIconRendersMyCardSavesItAndSendsIt() {
        val tab = myCardTab()
        tab.requireView().findViewById<ImageView>(R.id.icon_edit_share).performClick()
        val share = Screens.next(ShareCardActivity::class.java)
        assertEquals("Ann", share.findViewById<TextView>(R.id.tv_card_details_name).text.toString())
        // Storage permissions let the share button write the rendered card without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        share.findViewById<TextView>(R.id.btn_share_card).performClick()
        val chooser = Screens.nextIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The sent stream must be the URI the share screen saved the rendered card under.
        assertEquals(share.sharedUri, send.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun theOlderMyCardScreenShowsMyCardAndEditsIt() {
        // This screen is built directly rather than through MainActivity, so only the session
        // needs setting.
        TestBackend.signIn(me)
        val screen = Robolectric.buildActivity(MyTelvaViaActivity::class.java).setup().get()
        Screens.waitUntil("my card") { screen.findViewById<TextView>(R.id.tv_card_details_name).text.toString() == "Ann" }
        screen.findViewById<android.view.View>(R.id.ll_my_card_edit).performClick()
        val editor = Screens.next(EditMyTelvaViaActivity::class.java)
        assertEquals("Ann", editor.findViewById<EditText>(R.id.et_edit_first_name).text.toString())
    }
}
