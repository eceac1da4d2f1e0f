/*
 * Checks with a Robolectric activity that bindUntilEvent and bindLifecycle drop their
 * subscriptions at the right lifecycle event. hasObservers on each PublishSubject shows whether
 * its binding has ended: the ON_DESTROY one must outlive the pause.
 */
package util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KotlinUtilTest {

    @Test
    fun requestsAreDroppedWhenTheScreenReachesTheirEnd() {
        // setup() creates, starts and resumes the activity, so both bindings below are made while
        // it is resumed.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val untilDestroy = PublishSubject.create<String>()
        val untilPause = PublishSubject.create<String>()
        untilDestroy.bindUntilEvent(controller.get(), Lifecycle.Event.ON_DESTROY).subscribe()
        // bound while resumed: it ends with the pause
        untilPause.bindLifecycle(controller.get()).subscribe()

        controller.pause()
        assertFalse(untilPause.hasObservers())
        assertTrue(untilDestroy.hasObservers())
        controller.stop().destroy()
        assertFalse(untilDestroy.hasObservers())
    }
}
