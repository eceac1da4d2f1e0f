package core

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The app's open activities, oldest first, kept from the activity lifecycle callbacks: an activity
 * is in from its creation until it is destroyed.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    /** Starts tracking the activities of [app]; those of an earlier Application are dropped. */
    fun attach(app: Application) {
        activities.clear()
        app.unregisterActivityLifecycleCallbacks(this)
        app.registerActivityLifecycleCallbacks(this)
    }

    /** Whether an activity of [clazz] is open and not finishing. */
    @JvmStatic
    fun isActivityOpened(clazz: Class<out Activity>): Boolean =
        activities.any { it.javaClass == clazz && !it.isFinishing }

    /** Finishes every open activity. */
    @JvmStatic
    fun finishAll() {
        activities.toList().forEach { if (!it.isFinishing) it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
