/*
 * Checks ActivityStack's record of open screens. An activity counts as open once it is set up and
 * stops counting when it is destroyed, and ExitManager.exit finishes the ones still open and takes
 * them off the record.
 */
package core

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityStackTest {

    @Test
    fun aScreenCountsAsOpenUntilItFinishesAndExitClosesAll() {
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        assertTrue(ActivityStack.isActivityOpened(AppCompatActivity::class.java))
        // The lifecycle is driven in order down to destroy.
        first.pause().stop().destroy()
        assertFalse(ActivityStack.isActivityOpened(AppCompatActivity::class.java))

        val second = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ExitManager.exit()
        assertTrue(second.isFinishing)
        assertFalse(ActivityStack.isActivityOpened(AppCompatActivity::class.java))
    }
}
