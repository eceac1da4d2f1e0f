package crash

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Sends an error that the app caught to Firebase Crashlytics. Callers report only while
 * App.crashReportEnabled is set.
 */
class CrashReporter private constructor() {

    fun recordException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    companion object {
        private val instance = CrashReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}
