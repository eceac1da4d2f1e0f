/*
 * Checks Fragments.checkout. Each into call shows the given fragment in the container and hides
 * the others there, adding a fragment only the first time. Each data call adds to the fragment's
 * arguments.
 */
package com.daldeno.devbox.core.util

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class FragmentsTest {

    @Test
    fun checkoutShowsOneFragmentOfTheContainerAndKeepsTheOthers() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The container gets id 7 to match the into(7) calls.
        activity.setContentView(FrameLayout(activity).apply { id = 7 })
        val first = Fragment()
        val second = Fragment()

        Fragments.checkout(activity, first).data(Bundle().apply { putInt("tab", 2) }).into(7)
        // Fragment transactions commit asynchronously, so the looper is idled after each checkout.
        shadowOf(Looper.getMainLooper()).idle()
        Fragments.checkout(activity, second).into(7)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.isHidden)
        assertFalse(second.isHidden)

        // back to the first: shown again, not added a second time
        Fragments.checkout(activity, first).data("keyword", "ann").into(7)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(first.isHidden)
        assertTrue(second.isHidden)
        assertEquals(2, activity.supportFragmentManager.fragments.size)
        // The tab value from the first call survives the later data call, so arguments are added
        // to, not replaced.
        assertEquals(2, first.requireArguments().getInt("tab"))
        assertEquals("ann", first.requireArguments().getString("keyword"))
    }
}
