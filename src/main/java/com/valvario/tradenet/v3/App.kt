package com.valvario.tradenet.v3

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.provider.Settings
import app.core.PrefsStore
import app.core.UserSession
import app.net.ApiClients
import app.net.MainClient
import core.ActivityStack
import core.CrashHandler
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.UUID

/**
 * The application: holds the app-wide context, settings stores, scopes and flags that the rest of
 * the code reads from its companion. Open for the tests' TestApp, which starts the back-end stand-in
 * before onCreate builds the clients.
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = this
        // A debuggable build keeps crash reports off.
        crashReportEnabled = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0
        initialized = false
        ActivityStack.attach(this)
        CrashHandler.install()

        MMKV.initialize(this)
        PrefsStore.prefs = MMKV.defaultMMKV()
        PrefsStore.secondaryPrefs = MMKV.mmkvWithID("secondary")
        UserSession.init(MMKV.mmkvWithID("data"))
        // REST calls go to the main back end; a new client per Application takes the server
        // setting as it stands now.
        ApiClients.defaultClient = MainClient()

        newScopes()

        // Firebase starts from the project values in the resources; one left by an earlier
        // Application of this process (as under tests) is dropped first.
        FirebaseApp.getApps(this).forEach { it.delete() }
        FirebaseApp.initializeApp(this)
    }

    companion object {
        /** Set in onCreate; the application itself. */
        @JvmStatic
        lateinit var instance: App

        /** The application context, set in onCreate. */
        @JvmStatic
        lateinit var context: Context

        /** Crash reports go to Firebase Crashlytics only while this is set. */
        @JvmField
        var crashReportEnabled = false

        /** Switched on by five taps on the feedback screen, off again when MainActivity ends. */
        @JvmField
        var initialized = false

        @JvmStatic
        val json = Gson()

        /** App-wide scope on the main thread. */
        @JvmStatic
        lateinit var appScope: CoroutineScope

        /** App-wide scope for background work. */
        @JvmStatic
        lateinit var defaultScope: CoroutineScope

        // Scopes left from an earlier Application of this process are cancelled, not reused.
        private fun newScopes() {
            if (::appScope.isInitialized) appScope.cancel()
            if (::defaultScope.isInitialized) defaultScope.cancel()
            appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            defaultScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        }

        /** This installation's id: the device's ANDROID_ID, else a random id kept in the settings. */
        @JvmStatic
        val deviceId: String
            @SuppressLint("HardwareIds")
            get() = Settings.Secure.getString(instance.contentResolver, Settings.Secure.ANDROID_ID)
                ?: PrefsStore.getString("key_device_id", "").ifEmpty {
                    UUID.randomUUID().toString().also { PrefsStore.putString2("key_device_id", it) }
                }
    }
}
