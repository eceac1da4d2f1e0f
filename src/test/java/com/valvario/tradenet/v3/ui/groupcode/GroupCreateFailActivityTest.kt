/*
 * Checks both outcomes of the group result screen, which is started directly with type, title and
 * group extras: a created group's button opens its group code screen and closes this one, and a
 * failed one only closes, showing the expired state when the group is expired.
 */
package com.valvario.tradenet.v3.ui.groupcode

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.CardGroupInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.Screens
import testsupport.TestBackend

@RunWith(RobolectricTestRunner::class)
class GroupCreateFailActivityTest {

    // Nothing in the app starts this screen: it opens with the extras its code reads.
    private fun open(type: Int, group: CardGroupInfo) = Robolectric.buildActivity(GroupCreateFailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), GroupCreateFailActivity::class.java)
            .putExtra("type", type).putExtra("title", "Group").putExtra("group", group)).setup().get()

    @Test
    fun aCreatedGroupLeadsToItsDetailsAndAFailureOnlyCloses() {
        TestBackend.signIn(TestBackend.signUp())
        // Type 1: the group's name is shown and the button passes the same group on, checked by
        // its id.
        val created = open(1, CardGroupInfo("ABC123", "Expo"))
        assertEquals("Expo", created.findViewById<TextView>(R.id.gcfGroupNameText).text.toString())
        created.findViewById<Button>(R.id.gcfActionBtn).performClick()
        assertEquals("ABC123", Screens.next(GroupCodeActivity::class.java).intent.getParcelableExtra<CardGroupInfo>("group")!!.id)
        assertTrue(created.isFinishing)

        // Type -1 with is_expired = 1: the expired label is visible and the button only finishes.
        val failed = open(-1, CardGroupInfo("OLD999", "Old", is_expired = 1))
        val state = failed.findViewById<TextView>(R.id.gcfGroupExpireState)
        assertEquals(View.VISIBLE to failed.getString(R.string.expired), state.visibility to state.text.toString())
        failed.findViewById<Button>(R.id.gcfActionBtn).performClick()
        assertTrue(failed.isFinishing)
    }
}
