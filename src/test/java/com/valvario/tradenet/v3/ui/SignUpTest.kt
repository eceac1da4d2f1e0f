/*
 * Drives the sign-up and re-entry screens under Robolectric against TestBackend. Each test checks
 * which screen Screens sees started next and what UserSession holds afterwards. E-mail sign-up and
 * the expiry screen rely on the Android ID written before each test, because a later launch with
 * no input must log in by that id. The link test walks a register deep link through the first-name
 * step and the user step to the intro, while the intro and the basic profile are tested alone with
 * a signed-in backend user. The expired-session test ends the session on the server first, so the
 * next launch has to fall back to the log-in screen.
 */
package com.valvario.tradenet.v3.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.core.UserSession
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.card.SampleProfileSaveActivity
import com.valvario.tradenet.v3.ui.card.TokenExpiryActivity
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testsupport.Screens
import testsupport.TestBackend

@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    /** The phone's own id, which the e-mail sign-up and the re-login send as the device token. */
    private val deviceId = "device-" + System.nanoTime()

    /**
     * Runs before each test so the id is in place before any sign-up screen is built and reads it.
     */
    @Before
    fun setDeviceId() {
        // Writes the id into the Robolectric application's secure settings, where the app reads
        // ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, deviceId)
    }

    /**
     * Finds the field by id on the given screen and replaces its text, the same way typing would
     * leave it.
     */
    private fun text(activity: android.app.Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    @Test
    fun emailSignUpRegistersThisDeviceWhichThenLogsInByItself() {
        // setup() takes the screen through create, start and resume, so its fields and button
        // exist before they are filled.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        text(signUp, R.id.et_sign_up_name, "Ada")
        text(signUp, R.id.et_sign_up_email, "ada@example.com")
        signUp.findViewById<Button>(R.id.bt_sign_up).performClick()
        Screens.expect(MainActivity::class.java)
        assertEquals("Ada", UserSession.currentCard!!.first_name)

        // opened again on this device: it logs in by the device token alone
        Robolectric.buildActivity(SignUpActivity::class.java).setup()
        // Nothing is typed this time, so reaching the main screen shows the device id saved by the
        // first sign-up is enough to log in.
        Screens.expect(MainActivity::class.java)
    }

    @Test
    fun theSignUpLinkRegistersItsPhoneUnderTheGivenFirstName() {
        // Starts from a signed-in backend user; the final assertion shows the session ends up on
        // the card the link created instead.
        TestBackend.signIn(TestBackend.signUp())
        // For example, nanoTime 123456789 keeps 456789 and gives the phone 7700456789, a fresh
        // number on each run.
        val phone = "7700" + System.nanoTime() % 1_000_000
        // The link's %2B decodes to '+', which is why the step shows "+44" followed by a space and
        // the phone.
        Screens.launch(Intent(Intent.ACTION_VIEW, Uri.parse("dovecard://app/register?countryCode=%2B44&countryCodeKey=GB&phone=$phone")))
        val step = Screens.next(SignUpNewActivity::class.java)
        assertEquals("+44 $phone", step.findViewById<TextView>(R.id.signPhoneText).text.toString())
        val confirm = step.findViewById<Button>(R.id.signConfirmBtn)
        // A name of a single space keeps confirm disabled, so a blank name counts as empty.
        text(step, R.id.signFirstName, " ")
        assertTrue(!confirm.isEnabled)
        text(step, R.id.signFirstName, "Grace")
        confirm.performClick()

        // Confirming goes through the user step before the intro opens, in that order.
        Screens.next(UserNewActivity::class.java)
        Screens.expect(AppIntroActivity::class.java)
        assertEquals(phone to "Grace", UserSession.currentCard!!.phone to UserSession.currentCard!!.first_name)
    }

    @Test
    fun theIntroPagesOnAndClosesToTheProfileStep() {
        TestBackend.signIn(TestBackend.signUp())
        // Built directly, without the sign-up that normally leads here.
        val intro = Robolectric.buildActivity(AppIntroActivity::class.java).setup().get()
        val pager = intro.findViewById<BannerViewPager<Int>>(R.id.introViewPager)
        // The right arrow moves the pager from page 0 to page 1, and the left arrow then returns
        // it to 0.
        intro.findViewById<ImageView>(R.id.img_arrow_right).performClick()
        assertEquals(1, pager.currentItem)
        intro.findViewById<ImageView>(R.id.img_arrow_left).performClick()
        assertEquals(0, pager.currentItem)

        // Closing opens the profile step and also finishes the intro, so back does not return to
        // it.
        intro.findViewById<Button>(R.id.introCloseBtn).performClick()
        Screens.expect(SampleProfileSaveActivity::class.java)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun theBasicProfileChecksItsFieldsAndSaves() {
        // The first name given at sign-up is the one the profile form is expected to prefill.
        val user = TestBackend.signUp("Grace")
        TestBackend.signIn(user)
        val profile = Robolectric.buildActivity(SampleProfileSaveActivity::class.java).setup().get()
        assertEquals("Grace", profile.findViewById<EditText>(R.id.et_edit_first_name).text.toString())
        text(profile, R.id.et_edit_last_name, "Hopper")
        val save = profile.findViewById<Button>(R.id.btn_sample_save_save)
        // With no company name, the first save stops at the company check before the email is
        // looked at.
        save.performClick()
        assertEquals("Please enter your company name", ShadowToast.getTextOfLatestToast())
        text(profile, R.id.et_edit_company_name, "Navy")
        // This address has no '@', so the email check fails and nothing is saved.
        text(profile, R.id.company_email_input, "grace at navy")
        save.performClick()
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast())

        text(profile, R.id.company_email_input, "grace@navy.mil")
        save.performClick()
        Screens.expect(MainActivity::class.java)
        // Reads the profile straight from the running backend's store by user id, not through the
        // app.
        val stored = TestBackend.start().store.users[user.id]!!.profile
        assertEquals(listOf("Hopper", "Navy", "grace@navy.mil"), listOf(stored["last_name"], stored["company_name"], stored["email"]))
    }

    @Test
    fun anExpiredSessionSendsTheAppBackToLogIn() {
        val user = TestBackend.signUp()
        TestBackend.signIn(user)
        // Ends the session on the server, while the app still holds its saved card.
        TestBackend.call(user, "POST", "v1/login_out")
        // A plain launch with no extras, as from the launcher.
        Screens.launch()
        Screens.expect(LoginActivity::class.java)
        // Falling back to log-in also clears the saved card.
        assertNull(UserSession.currentCard)
    }

    @Test
    fun theExpiryScreenLogsThisDeviceInAgain() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        text(signUp, R.id.et_sign_up_name, "Ada")
        text(signUp, R.id.et_sign_up_email, "ada@example.com")
        signUp.findViewById<Button>(R.id.bt_sign_up).performClick()
        Screens.expect(MainActivity::class.java)

        val expiry = Robolectric.buildActivity(TokenExpiryActivity::class.java).setup().get()
        // The expiry screen shows the email of the card saved by the sign-up above.
        assertEquals("ada@example.com", expiry.findViewById<TextView>(R.id.tv_expiry_email).text.toString())
        // With the card cleared, only the log-in started by the button can fill it again, which
        // the wait below depends on.
        UserSession.saveCard(null)
        expiry.findViewById<Button>(R.id.bt_expiry_log_in).performClick()
        // the new state first: a screen an earlier start queued would otherwise pass for this one
        Screens.waitUntil("the card of the new log-in") { UserSession.currentCard != null }
        Screens.expect(MainActivity::class.java)
        // The first name comes back from the server with the new log-in.
        assertEquals("Ada", UserSession.currentCard!!.first_name)
    }
}
