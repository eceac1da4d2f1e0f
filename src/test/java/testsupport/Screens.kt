package testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.valvario.tradenet.v3.ui.LaunchActivity
import com.valvario.tradenet.v3.ui.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The phone's part in a test: it starts the app as the launcher does and opens the screens the app starts. */
object Screens {

    /** Runs the main thread until [done] holds (requests answer on it from the back-end stand-in); fails after 10 s. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The app's start: the manifest's launcher activity, with the launcher's intent or [intent]. */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): LaunchActivity =
        Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()

    /** The app's start with [user]'s session: the launch screen hands on to MainActivity, which opens. */
    fun mainScreen(user: TestUser): MainActivity {
        TestBackend.signIn(user)
        launch()
        return next(MainActivity::class.java)
    }

    /** The next screen the app starts, once it has started one. */
    fun nextIntent(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        waitUntil("a screen to start") { app.nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The next screen the app starts, which must be a [type]. */
    fun expect(type: Class<out Activity>): Intent = nextIntent().also { assertEquals(type.name, it.component?.className) }

    /** Opens the next screen the app starts, as the system would; it must be a [type]. */
    fun <T : Activity> next(type: Class<T>): T = Robolectric.buildActivity(type, expect(type)).setup().get()
}
