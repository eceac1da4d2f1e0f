/*
 * Opens PrivacyPolicyActivity to check what its base activity adds. Its layout goes inside the
 * content view, the toolbar's title follows the activity title, and a left button closes the
 * screen.
 */
package com.daldeno.devbox.core.base

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.card.PrivacyPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun screenShowsItsLayoutUnderItsToolbarAndBackCloses() {
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()

        assertNotNull(activity.findViewById<ViewGroup>(R.id.content).findViewById<TextView>(R.id.tv_privacy_policy))
        // the screen asks for a see-through toolbar
        assertEquals(0, (activity.findViewById<View>(R.id.fancyToolbar).background as ColorDrawable).alpha)
        // Setting the activity title is enough to change the toolbar's title text.
        activity.title = "Privacy"
        assertEquals("Privacy", activity.findViewById<TextView>(R.id.toolbarTitle).text.toString())

        val back = activity.findViewById<TextView>(R.id.toolbarLeftBtn)
        assertEquals(View.VISIBLE, back.visibility)
        // The left button is visible, and a click finishes the activity.
        back.performClick()
        assertTrue(activity.isFinishing)
    }
}
