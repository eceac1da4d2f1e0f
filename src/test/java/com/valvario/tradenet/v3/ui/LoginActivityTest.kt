/*
 * Walks through LoginActivity with Robolectric and a test backend. Phone sign-in with an SMS code
 * is checked for a new number, which needs a first name and lands on the intro, and for a known
 * one, which lands on MainActivity. Also checked are the wrong-code path and the 60 s resend
 * countdown, the country picker, and Google sign-in fed with a built account. Logging out from
 * settings must clear the session both locally and on the backend.
 */
package com.valvario.tradenet.v3.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.core.UserSession
import com.dovecard.app.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.valvario.tradenet.v3.ui.card.DictionaryActivity
import com.valvario.tradenet.v3.ui.card.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Screens
import testsupport.TestBackend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private fun openLogin(): LoginActivity {
        Screens.launch()
        // With no session, the launch moves on to LoginActivity, which is taken from here.
        return Screens.next(LoginActivity::class.java)
    }

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Asks for a code for [phone] and types the code the stand-in "sent", with [firstName]. */
    private fun LoginActivity.signInByPhone(phone: String, firstName: String) {
        type(R.id.loginPhoneText, phone)
        findViewById<Button>(R.id.loginSendBtn).performClick()
        // The send button switches to its Resend label only once the code request has gone
        // through.
        Screens.waitUntil("the code to be sent") { findViewById<Button>(R.id.loginSendBtn).text.startsWith("Resend") }
        // The backend keeps the code it issued for this country and number.
        type(R.id.loginVerifyCode, TestBackend.smsCode("US", phone)!!)
        type(R.id.loginFirstName, firstName)
        // Confirm is enabled once the phone number and the code are filled in.
        assertTrue(findViewById<Button>(R.id.loginConfirmBtn).isEnabled)
        findViewById<Button>(R.id.loginConfirmBtn).performClick()
    }

    @Test
    fun aNewPhoneNumberSignsUpAndGoesToTheIntro() {
        // The last digits come from the clock, e.g. 5550001 followed by 437, so each run uses a
        // number that has not signed up yet.
        val phone = "5550001" + System.nanoTime() % 1000
        val login = openLogin()
        login.signInByPhone(phone, "")
        // A new number with no first name is refused with this message rather than signed up.
        Screens.waitUntil("the first name's message") { ShadowToast.getTextOfLatestToast() == login.getString(R.string.first_name_require_to_sign_up) }
        // the same code again, now with the name: it stays good until the sign-up succeeds
        login.type(R.id.loginFirstName, "Grace")
        login.findViewById<Button>(R.id.loginConfirmBtn).performClick()
        // A new account goes to the intro, not to MainActivity.
        Screens.expect(AppIntroActivity::class.java)
        assertEquals("Grace", UserSession.currentCard!!.first_name)
    }

    @Test
    fun aKnownPhoneNumberLogsInToMain() {
        val user = TestBackend.signUp("Linus")
        // A known number needs no first name and logs straight in.
        openLogin().signInByPhone(user.phone, "")
        Screens.expect(MainActivity::class.java)
        assertEquals(user.id, UserSession.currentCard!!.id)
    }

    @Test
    fun aWrongCodeIsClearedAndTheResendWaitsAMinute() {
        val login = openLogin()
        val send = login.findViewById<Button>(R.id.loginSendBtn)
        // Confirm starts disabled while the fields are empty.
        assertFalse(login.findViewById<Button>(R.id.loginConfirmBtn).isEnabled)
        send.performClick() // no number yet
        // An empty number is turned down locally with a toast.
        assertEquals(login.getString(R.string.validate_phone), ShadowToast.getTextOfLatestToast())
        login.type(R.id.loginPhoneText, "5550002")
        send.performClick()
        Screens.waitUntil("the countdown") { send.text.startsWith("Resend") }
        assertFalse(send.isEnabled)
        // The resend countdown starts at 60 seconds and keeps the button disabled.
        assertEquals("Resend in 60 seconds", send.text.toString())

        login.type(R.id.loginVerifyCode, "000000")
        login.type(R.id.loginFirstName, "Grace")
        login.findViewById<Button>(R.id.loginConfirmBtn).performClick()
        // The server's error text is shown as it arrives.
        Screens.waitUntil("the wrong code's message") { ShadowToast.getTextOfLatestToast() == "The SMS code is not correct" }
        // The wrong code is cleared, and that disables confirm again.
        assertEquals("", login.findViewById<EditText>(R.id.loginVerifyCode).text.toString())
        assertFalse(login.findViewById<Button>(R.id.loginConfirmBtn).isEnabled)

        // Moving the main looper's clock past 60 s ends the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(send.isEnabled)
        assertEquals("Send code", send.text.toString())
    }

    @Test
    fun theCountryPickerSetsTheDialCode() {
        val login = openLogin()
        login.findViewById<TextView>(R.id.loginCountryCode).performClick()
        val picker = Screens.next(DictionaryActivity::class.java)
        val adapter = picker.dictAdapter
        Screens.waitUntil("the countries") { adapter.data.isNotEmpty() }
        val uk = adapter.data.indexOfFirst { it.first == "GB" }
        // The click listener is called directly with the GB row's position, so no row view is
        // needed.
        adapter.onItemClickListener.onItemClick(adapter, null, uk)

        // Picking a country closes the picker and hands its dial code and ISO code back to login.
        assertTrue(picker.isFinishing)
        assertEquals("+44", login.findViewById<TextView>(R.id.loginCountryCode).text.toString())
        assertEquals("GB", login.countryIso)
    }

    @Test
    fun googleSignInSignsUpWithTheAccountsIdToken() {
        val login = openLogin()
        login.findViewById<android.view.View>(R.id.sign_in_button).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication())
        val request = started.nextStartedActivityForResult
        // The sign-in screen is started for a result under request code 9001; the result below is
        // delivered for this same request intent.
        assertEquals(9001, request.requestCode)
        started.clearNextStartedActivities() // Google's own screen, which the test plays

        // Google's part: an account whose id token names the user
        val claims = """{"sub":"g-${System.nanoTime()}","given_name":"Ada","email":"ada@example.com"}"""
        // The token has three dot-separated parts; the middle one is the claims as URL-safe Base64
        // on one line with no padding.
        val idToken = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"
        val account = GoogleSignInAccount.zaa(null, idToken, "ada@example.com", "Ada", "Ada", null, null, Long.MAX_VALUE / 2000, "ada", emptySet())
        // The account is delivered under the extra key googleSignInAccount as a successful result
        // of the request above.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))

        Screens.expect(AppIntroActivity::class.java)
        // The new card takes the first name Ada from the account.
        assertEquals("Ada", UserSession.currentCard!!.first_name)
    }

    @Test
    fun loggingOutEndsTheSessionAndReturnsToLogIn() {
        val user = TestBackend.signUp()
        val main = Screens.mainScreen(user)
        // The settings button is waited for until the toolbar shows it.
        Screens.waitUntil("the settings button") { main.findViewById<android.view.View>(R.id.toolbarSettingBtn).isShown }
        main.findViewById<android.view.View>(R.id.toolbarSettingBtn).performClick()
        val settings = Screens.next(SettingsActivity::class.java)

        settings.findViewById<TextView>(R.id.tv_settings_logout).performClick()
        val intent = Screens.nextIntent()
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // Login is started with FLAG_ACTIVITY_CLEAR_TASK, so no screen of the signed-in session
        // stays behind.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(UserSession.currentCard)
        // Logging out also ends the session on the backend, not only on the device.
        assertFalse(user.token in TestBackend.start().store.sessions)
    }
}
