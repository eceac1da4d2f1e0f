package com.daldeno.devbox.core.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valvario.tradenet.v3.App

/** The last stop of errors no handler took: printed, and reported while crash reports are on. */
object Variable {
    @JvmStatic
    fun handleError(throwable: Throwable) {
        throwable.printStackTrace()
        if (App.crashReportEnabled) FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
