/*
 * Opens the settings screen from tab 0 of the main screen and follows each row to its screen. The
 * test covers the web pages, the phone change with its texted code, email verification in its
 * three statuses, feedback, clearing the local chat store and the privacy screen. Dialogs are read
 * through one helper that waits for a resumed MsgDialog not seen before. This matters because
 * server answers arrive later, so an earlier dialog can still be on screen. The set of seen
 * dialogs lives on the test instance, so it is shared across every call within one test.
 */
package com.valvario.tradenet.v3.ui.card

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.UserSession
import com.dovecard.app.R
import com.valvario.tradenet.v3.room.entity.ChatRoom
import com.valvario.tradenet.v3.room.getMessageDao
import com.valvario.tradenet.v3.ui.WebViewActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Screens
import testsupport.TestBackend

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Signed up when the test class is instantiated; settings() opens the main screen with this
     * user's session.
     */
    private val me = TestBackend.signUp("Ann")

    /** The app's start with my session, then tab 0's settings button. */
    private fun settings(): SettingsActivity {
        // Every test that needs settings reaches them through the main screen this way.
        val main = Screens.mainScreen(me)
        Screens.waitUntil("tab 0") { main.tabFragments[0].isResumed }
        main.findViewById<View>(R.id.toolbarSettingBtn).performClick()
        return Screens.next(SettingsActivity::class.java)
    }

    /**
     * Taps the row, then returns the next started screen, which must be of the given class.
     */
    private fun <T : Activity> open(settings: SettingsActivity, row: Int, type: Class<T>): T {
        settings.findViewById<View>(row).performClick()
        return Screens.next(type)
    }

    /** The message the screen shows; its positive button is tapped when [confirm]. */
    /** Messages already read: a request answers later, so an earlier message may still be on the screen. */
    private val shown = mutableSetOf<MsgDialog>()

    /**
     * Returns the newest resumed MsgDialog not in shown and adds it to shown, so a later call
     * waits for a different dialog.
     */
    private fun message(screen: FragmentActivity, confirm: Boolean = false): MsgDialog {
        var dialog: MsgDialog? = null
        // The lambda reassigns dialog on each poll, so once the wait passes, dialog holds the one
        // that met the condition.
        Screens.waitUntil("a message") { dialog = screen.supportFragmentManager.fragments.filterIsInstance<MsgDialog>().lastOrNull { it !in shown }; dialog?.isResumed == true }
        shown += dialog!!
        // Only with confirm is the positive button tapped; otherwise the dialog is left open.
        if (confirm) dialog!!.requireView().findViewById<Button>(R.id.msgDialogPositiveBtn).performClick()
        return dialog!!
    }

    @Test
    fun tabZeroOpensTheSettingsWhoseRowsOpenTheirScreensAndWebPages() {
        val settings = settings()
        // Each row passes its own page type as key_web_view_type, for example 1 for the privacy
        // policy and 5 for the user guide.
        for ((row, type) in listOf(R.id.tv_settings_privacy_policy to 1, R.id.tv_settings_userguide to 5,
                R.id.tv_settings_anti_spam_policy to 2, R.id.tv_settings_user_agreement to 3)) {
            settings.findViewById<View>(row).performClick()
            assertEquals(type, Screens.expect(WebViewActivity::class.java).getIntExtra("key_web_view_type", 0))
        }
        settings.findViewById<View>(R.id.tv_settings_feedback).performClick()
        Screens.expect(FeedbackActivity::class.java)
        // a static page loads the address the back end gives for it
        val page = Robolectric.buildActivity(WebViewActivity::class.java,
            android.content.Intent().putExtra("key_web_view_type", 1)).setup().get()
        // The Robolectric shadow records the last URL the WebView was asked to load.
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        Screens.waitUntil("the page") { web.lastLoadedUrl != null }
        // For type 1, the page address is the backend base URL followed by static/privacy_policy.
        assertEquals("${TestBackend.start().baseUrl}static/privacy_policy", web.lastLoadedUrl)
    }

    @Test
    fun aNewPhoneNumberIsConfirmedWithTheTextedCode() {
        val phoneScreen = open(settings(), R.id.rl_settings_edit_phone, EditPhoneActivity::class.java)
        // The country code is filled in after the screen opens, written with a space as "+ 1".
        Screens.waitUntil("my country's code") { phoneScreen.countryCode == "+ 1" }
        // my own number is refused with the server's message
        phoneScreen.findViewById<EditText>(R.id.epPhoneText).setText(me.phone)
        phoneScreen.findViewById<Button>(R.id.epSendBtn).performClick()
        // The refusal arrives as a dialog that carries the server's text.
        assertTrue(message(phoneScreen).content.toString().contains("already your phone number"))

        // Built from the user id, for example id 42 gives 202555042, so each user tries a number
        // of their own.
        val phone = "2025550" + me.id
        phoneScreen.findViewById<EditText>(R.id.epPhoneText).setText(phone)
        phoneScreen.findViewById<Button>(R.id.epSendBtn).performClick()
        val send = phoneScreen.findViewById<Button>(R.id.epSendBtn)
        // After a send, the button shows a 60-second countdown and stays disabled.
        Screens.waitUntil("the countdown") { send.text.toString() == "Resend in 60 seconds" }
        assertFalse(send.isEnabled)
        // Takes the code the backend recorded for this country and number.
        phoneScreen.findViewById<EditText>(R.id.epVerifyCode).setText(TestBackend.smsCode("US", phone))
        // Once a code is typed, confirm is enabled.
        assertTrue(phoneScreen.findViewById<Button>(R.id.epConfirmBtn).isEnabled)
        phoneScreen.findViewById<Button>(R.id.epConfirmBtn).performClick()
        Screens.waitUntil("the change") { phoneScreen.isFinishing }
        // The backend's card detail now holds the new number.
        assertEquals(phone, TestBackend.call(me, "GET", "detail", "card_id" to me.id).asJsonObject["phone"].asString)
    }

    @Test
    fun anEmailIsVerifiedWithTheMailedCodeAndItsStatusDecidesTheNextStep() {
        val other = TestBackend.signUp("Bob")
        // The other user verifies this email first, so the address is taken when Ann tries it.
        TestBackend.call(other, "POST", "send_verification_code", "email" to "bob@example.com")
        TestBackend.call(other, "POST", "v1/verify_email", "email" to "bob@example.com",
            "code" to TestBackend.start().gateways.emailCode("bob@example.com")!!)
        val emailScreen = open(settings(), R.id.rl_settings_email_verification, VerificationEmailActivity::class.java)
        val field = emailScreen.findViewById<EditText>(R.id.et_verification_email)
        // status 2: verified on another account, the code screen opens only once confirmed
        field.setText("bob@example.com")
        emailScreen.findViewById<Button>(R.id.bt_verification_email_next).performClick()
        // Confirming the dialog is what opens the code screen, carrying the email in key_email.
        message(emailScreen, confirm = true)
        assertEquals("bob@example.com", Screens.expect(FillInCodeActivity::class.java).getStringExtra("key_email"))

        // status 0: a new email goes to the code screen, which mails the code
        field.setText(" ann@example.com ")
        emailScreen.findViewById<Button>(R.id.bt_verification_email_next).performClick()
        val codeScreen = Screens.next(FillInCodeActivity::class.java)
        // The code is mailed only after the code screen asks for it, so the wait is needed.
        Screens.waitUntil("the mailed code") { TestBackend.start().gateways.emailCode("ann@example.com") != null }
        codeScreen.findViewById<EditText>(R.id.et_fill_code).setText(TestBackend.start().gateways.emailCode("ann@example.com"))
        codeScreen.findViewById<Button>(R.id.bt_fill_code_submit).performClick()
        Screens.waitUntil("the verified email") { codeScreen.isFinishing }
        // The code screen ends with RESULT_OK once the email is verified.
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).resultCode)
        assertEquals("ann@example.com", UserSession.currentCard?.email)

        // status 1: already verified by me
        field.setText("ann@example.com")
        emailScreen.findViewById<Button>(R.id.bt_verification_email_next).performClick()
        // Uses the string resource, so the check holds in any locale.
        assertEquals(emailScreen.getString(R.string.already_verified_on_this_device), message(emailScreen).content.toString())
    }

    @Test
    fun feedbackNeedsBothFieldsAndIsSent() {
        val feedback = open(settings(), R.id.tv_settings_feedback, FeedbackActivity::class.java)
        feedback.findViewById<EditText>(R.id.et_biz_card_feedback_subject).setText("Scanner")
        feedback.findViewById<Button>(R.id.bt_feedback).performClick()
        // With the subject alone, sending stops at this message.
        assertEquals(feedback.getString(R.string.enter_both_feedback), message(feedback).content.toString())
        feedback.findViewById<EditText>(R.id.et_biz_card_feedback_content).setText("Works well")
        feedback.findViewById<Button>(R.id.bt_feedback).performClick()
        Screens.waitUntil("the feedback sent") { feedback.isFinishing }
        // The backend keeps feedback in order of arrival, so the last entry is this one.
        val sent = TestBackend.start().store.feedback.last()
        assertEquals(listOf(me.id, "Scanner", "Works well"), listOf(sent["card_id"], sent["subject"], sent["content"]))
    }

    @Test
    fun clearingTheChatHistoryEmptiesTheChatStoreOnceConfirmed() {
        // Puts one room in the local chat store so there is something to clear.
        runBlocking { getMessageDao().insert(ChatRoom("R-1", 1, "Bob", "", 1L, 1)) }
        val settings = settings()
        settings.findViewById<TextView>(R.id.settingsClearMemory).performClick()
        // Nothing is cleared until the dialog is confirmed.
        message(settings, confirm = true)
        Screens.waitUntil("the cleared store") { runBlocking { getMessageDao().getChatRooms() }.isEmpty() }
    }

    @Test
    fun thePrivacyPolicyScreenOpensWithItsLayout() {
        val screen = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        // Only checks that the screen builds and has its content view.
        assertTrue(screen.findViewById<View>(android.R.id.content) != null)
    }
}
