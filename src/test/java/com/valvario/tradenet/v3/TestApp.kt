package com.valvario.tradenet.v3

import org.greenrobot.eventbus.EventBus
import testsupport.TestBackend

/**
 * Robolectric runs the app under this class (Test + the manifest's application class): the back-end
 * stand-in runs and `dovecard.server` points at it before App.onCreate builds the REST client.
 */
class TestApp : App() {
    override fun onCreate() {
        TestBackend.start()
        // a fresh default bus each test: screens of an earlier test stay registered and would take its sticky events
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
