/*
 * Drives the scan screen the way a user reaches it, from the exchange tab of the main screen, and
 * feeds it generated QR codes to check where each kind of code leads. scan grants the camera,
 * opens the screen and calls show. show renders the text with BarcodeWriter and hands the ScanView
 * turned pictures until one is read. message then waits for the dialog that the result raises and
 * closes it with OK. The group code comes from a group the owner creates when the test instance is
 * built, and groupLink puts that code behind an expiry time.
 */
package com.valvario.tradenet.v3.ui.scan

import android.Manifest
import android.graphics.Bitmap
import android.widget.Button
import app.group.GroupExchangeFragment
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupCodeActivity
import com.valvario.tradenet.v3.widget.BottomBar
import com.valvario.tradenet.v3.widget.MsgDialog
import me.devilsen.czxing.code.BarcodeWriter
import me.devilsen.czxing.view.ScanView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Screens
import testsupport.TestBackend

@RunWith(RobolectricTestRunner::class)
class CodeScanActivityTest {
    private val me = TestBackend.signUp("Ann")
    private val owner = TestBackend.signUp("Bob")
    /**
     * Created per test instance, so every test scans a fresh group's code.
     */
    private val code = TestBackend.call(owner, "POST", "group/create", "name" to "Fair").asJsonObject["code"].asString

    /** The app's start, the exchange tab's scan button, and the camera (allowed) showing [text] as a QR code. */
    private fun scan(text: String): CodeScanActivity {
        // Granted before the screen opens, so the screen has the camera without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = Screens.mainScreen(me)
        // Child 1 of the bottom bar selects the tab held at index 1 of tabFragments.
        main.findViewById<BottomBar>(R.id.mainBottomBar).getChildAt(1).performClick()
        val tab = main.tabFragments[1] as GroupExchangeFragment
        // Both the tab and its first page must be resumed before the page's view is used.
        Screens.waitUntil("the code page") { tab.isResumed && tab.fragments[0].isResumed }
        val page = tab.fragments[0]
        page.requireView().findViewById<Button>(R.id.code_scan_btn).performClick()
        val screen = Screens.next(CodeScanActivity::class.java)
        assertEquals(2, screen.intent.getIntExtra("type", 0))
        return screen.also { show(it, text) }
    }

    /**
     * The camera shows [text] as a QR code, frame after frame until the scan is on again and reads it. Each frame is a
     * quarter turn on from the last, as a hand moves: ZXing finds no code in a few upright pictures that it reads turned.
     */
    private fun show(screen: CodeScanActivity, text: String) {
        var picture = BarcodeWriter().write(text, 400)
        Screens.waitUntil("the code read") {
            // The result of scanPicture ends the wait. The picture turns after each try, so tries
            // one to four cover all four turns and the fifth try is upright again.
            screen.findViewById<ScanView>(R.id.csScanView).scanPicture(picture).also { picture = quarterTurn(picture) }
        }
    }

    private fun quarterTurn(square: Bitmap): Bitmap {
        val n = square.width
        val pixels = IntArray(n * n).also { square.getPixels(it, 0, n, 0, 0, n, n) }
        // Pixel i of the result, at row i / n and column i % n, takes the source pixel whose row
        // is n - 1 - column and whose column is the row. This is a clockwise turn: for n = 2, the
        // top left comes from the bottom left. Only square pictures fit.
        return Bitmap.createBitmap(IntArray(n * n) { pixels[(n - 1 - it % n) * n + it / n] }, n, n, Bitmap.Config.ARGB_8888)
    }

    /** The message the screen shows, answered with OK, which closes it (scanning goes on). */
    private fun message(screen: CodeScanActivity): MsgDialog {
        var dialog: MsgDialog? = null
        // The first dialog on the screen is awaited until it appears.
        Screens.waitUntil("a message") { dialog = screen.supportFragmentManager.fragments.filterIsInstance<MsgDialog>().firstOrNull(); dialog != null }
        dialog!!.requireView().findViewById<Button>(R.id.msgDialogPositiveBtn).performClick()
        // The dialog must be gone before returning, or a later call could find this same dialog
        // again.
        Screens.waitUntil("the message closed by its OK") { !dialog!!.isAdded }
        return dialog!!
    }

    /**
     * The last two path parts are now plus the offset, in Unix seconds, and the group code, so a
     * negative offset makes a link that has already expired.
     */
    private fun groupLink(expiresInSeconds: Long) =
        "https://dovecard.example/app/v1/group/1/${System.currentTimeMillis() / 1000 + expiresInSeconds}/$code"

    @Test
    fun aScannedGroupLinkJoinsTheGroupAndOpensIt() {
        val screen = scan(groupLink(3600))
        val group = Screens.next(GroupCodeActivity::class.java).intent.getParcelableExtra<CardGroupInfo>("group")!!
        assertEquals("Fair", group.name)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anExpiredGroupLinkIsRefusedWithoutAsking() {
        val screen = scan(groupLink(-60))
        assertEquals(screen.getString(R.string.code_expired), message(screen).title)
        // The server counts no joined group, so the expired link made no join.
        assertEquals(0, TestBackend.call(me, "GET", "group/joined_count").asInt)
    }

    @Test
    fun anUnknownCodeAndMyOwnAreRefusedWithTheirMessages() {
        val screen = scan("ZZ9999")
        assertEquals(screen.getString(R.string.title_code_not_recognized), message(screen).content)
        // The screen keeps scanning after the first message, so the user's own card code is shown
        // to it next.
        show(screen, me.card["qr_code"].asString)
        assertEquals(screen.getString(R.string.msg_code_is_yours_scan), message(screen).content)
    }

    @Test
    fun aCardAlreadyExchangedIsToldAndOpensOnItsDetail() {
        // The cards are exchanged through the server first, so the scan meets a card that has
        // already been exchanged.
        TestBackend.call(me, "POST", "v1/scan", "code" to owner.card["qr_code"].asString)
        val screen = scan(owner.card["qr_code"].asString)
        val told = message(screen)
        assertTrue(told.content.toString(), told.content!!.contains("Bob"))
        // After the notice, the detail screen starts and the scan screen finishes.
        assertEquals(TelvaViaDetailActivity::class.java.name, Screens.nextIntent().component?.className)
        assertTrue(screen.isFinishing)
    }
}
