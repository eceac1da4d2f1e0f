/*
 * Each test has one user create a group with two others and then opens its details screen as a
 * chosen viewer. The owner removes a member by long press and confirm, sets a logo through a
 * simulated crop result, and leaves the group. Renaming goes through the name screen and returns
 * to the details. Adding a member picks from contacts cached on the phone, less the current
 * members. A plain member cannot remove anyone but can open each member's card. State is checked
 * both on screen and in the backend's store or member list.
 */
package com.valvario.tradenet.v3.ui.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R
import com.google.gson.JsonObject
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.room.getTelvaViaDao
import com.valvario.tradenet.v3.ui.card.MyTelvaViaActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.widget.MsgDialog
import com.yalantis.ucrop.UCrop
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
import testsupport.TestUser
import java.io.File

/** A group chat's details: members, removal, logo, leaving, renaming and adding members. */
@RunWith(RobolectricTestRunner::class)
class ChatGroupTest {
    /**
     * Three users signed up when the test class is instantiated; me always creates the group.
     */
    private val me = TestBackend.signUp("Ann")
    private val bob = TestBackend.signUp("Bob")
    private val cy = TestBackend.signUp("Cy")

    /**
     * Set by openDetails, so members() and the store lookups only work after it has run.
     */
    private lateinit var gcid: String

    /** A group [me] made with Bob and Cy, and its details screen as [viewer] opens it. */
    private fun openDetails(viewer: TestUser = me): ChatGroupDetailsActivity {
        // Repeated card_id pairs send both members, making a group of three with me as the owner.
        val group = TestBackend.call(me, "POST", "group/create", "name" to "Fair", "card_id" to bob.id, "card_id" to cy.id).asJsonObject
        gcid = group["gcid"].asString
        TestBackend.signIn(viewer)
        val details = Robolectric.buildActivity(ChatGroupDetailsActivity::class.java, Intent().putExtra("gcid", gcid)
            .putExtra("group_name", "Fair").putExtra("rid", group["rid"].asString).putExtra("ower", me.id.toString())).setup().get()
        // The member list loads after the screen opens, so the test waits for all three.
        Screens.waitUntil("the three members") { details.groupMembers.size == 3 }
        return details
    }

    /**
     * Member ids as the backend lists them, collected into a set so order does not matter.
     */
    private fun members() = TestBackend.call(me, "GET", "g_chats/$gcid/members").asJsonArray.map { (it as JsonObject)["id"].asInt }.toSet()

    /**
     * Lays the list out at 1080 by 1920 so a holder exists for the position, then returns its row
     * view.
     */
    private fun rowOf(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theOwnerRemovesAMemberChangesTheLogoAndLeaves() {
        val details = openDetails()
        assertEquals("3 people", details.findViewById<TextView>(R.id.tv_chat_group_details_number).text.toString())

        val list = details.findViewById<RecyclerView>(R.id.rv_chat_group_details)
        // A long press on a member's row, by the owner, asks whether to remove them.
        rowOf(list, details.groupMembers.indexOfFirst { it.id == bob.id.toString() }).performLongClick()
        Screens.waitUntil("the removal question") { details.supportFragmentManager.fragments.any { it is MsgDialog } }
        // single() also checks that exactly one dialog is open.
        details.supportFragmentManager.fragments.filterIsInstance<MsgDialog>().single().requireView().findViewById<View>(R.id.msgDialogPositiveBtn).performClick()
        Screens.waitUntil("Bob leaves the list") { details.groupMembers.size == 2 }
        assertEquals(setOf(me.id, cy.id), members())

        // the cropped logo comes back from the cropper: it is uploaded and becomes the group's photo
        val logo = File(details.cacheDir, "logo.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Feeds the details screen the cropper's result, with the output URI as UCrop puts it.
        shadowOf(details).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(logo)))
        // The store keys groups by the numeric group id.
        val group = TestBackend.start().store.chatGroups[gcid.toInt()]!!
        Screens.waitUntil("the new photo") { group.photo.isNotEmpty() }
        // The photo saved on the group is the same URL the screen shows.
        assertEquals(details.logoUrl, group.photo)

        details.findViewById<View>(R.id.chat_group_details_leave_group).performClick()
        Screens.waitUntil("the screen closes") { details.isFinishing }
        // 333 is the result code set when the group is left.
        assertEquals(333, shadowOf(details).resultCode)
        // After Bob's removal and my leaving, only Cy remains.
        assertEquals(setOf(cy.id), group.members.toSet())
    }

    @Test
    fun aNewNameComesBackToTheDetailsAndPickedContactsJoin() {
        // Dan is connected to me but is not in the group, which makes him the one contact that can
        // be added.
        val dan = TestBackend.signUp("Dan")
        TestBackend.connect(me, bob)
        TestBackend.connect(me, dan)
        val details = openDetails()

        // The toolbar's right button opens the rename screen.
        details.findViewById<View>(R.id.toolbarRightBtn).performClick()
        val rename = Screens.next(ChatGroupNameEditActivity::class.java)
        rename.findViewById<EditText>(R.id.et_group_name_edit).setText("Fair 2")
        rename.findViewById<View>(R.id.bt_group_name_edit_submit).performClick()
        Screens.waitUntil("the new name on the details") { details.title.toString() == "Fair 2" }
        assertEquals("Fair 2", TestBackend.start().store.chatGroups[gcid.toInt()]!!.name)
        assertTrue(rename.isFinishing)
        // The new name also goes into the details screen's own result, under group_name.
        assertEquals("Fair 2", shadowOf(details).resultIntent.getStringExtra("group_name"))

        // contacts cached on this phone, less the members, can be added
        DoveChat.checkVerifiedBizCards(true)
        // The refresh above fills the local contacts table; the add screen reads from it.
        Screens.waitUntil("the contacts on this phone") { runBlocking { getTelvaViaDao().queryById(dan.id.toString()) } != null }
        details.findViewById<View>(R.id.ll_chat_group_details_add).performClick()
        val add = Screens.next(AddGroupMemberActivity::class.java)
        // Bob is connected but already a member and Cy is not connected, so Dan is the only one
        // offered.
        Screens.waitUntil("Dan to pick") { add.adapter.data.map { it.id } == listOf(dan.id.toString()) }
        // Adapter positions count header rows, so the first contact row comes after them.
        rowOf(add.findViewById(R.id.addGroupMemberRecyclerView), add.adapter.headerLayoutCount).findViewById<View>(R.id.commonUserEditCheck).performClick()
        add.findViewById<View>(R.id.addGroupMemberSelectBtn).performClick()
        Screens.waitUntil("Dan joins") { dan.id in members() && add.isFinishing }
    }

    @Test
    fun aMemberOpensTheMembersCardsButRemovesNoOne() {
        // Opened by Bob, a member who is not the owner.
        val details = openDetails(bob)
        val list = details.findViewById<RecyclerView>(R.id.rv_chat_group_details)
        val cyAt = details.groupMembers.indexOfFirst { it.id == cy.id.toString() }
        // performLongClick returns false because the long press is not handled for a member.
        assertFalse(rowOf(list, cyAt).performLongClick())
        assertTrue(details.supportFragmentManager.fragments.none { it is MsgDialog })

        // Tapping another member opens that member's card.
        rowOf(list, cyAt).performClick()
        assertEquals(cy.id.toString(), Screens.expect(TelvaViaDetailActivity::class.java).getStringExtra("key_card_id"))
        rowOf(list, details.groupMembers.indexOfFirst { it.id == bob.id.toString() }).performClick()
        // Tapping the viewer's own row opens the viewer's own card screen.
        Screens.expect(MyTelvaViaActivity::class.java)
    }
}
