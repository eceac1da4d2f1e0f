package com.valvario.tradenet.v3

import testsupport.TestBackend

/**
 * Robolectric runs the app under this class (Test + the manifest's application class): the back-end
 * stand-in runs and `dovecard.server` points at it before App.onCreate builds the REST client.
 */
class TestApp : App() {
    override fun onCreate() {
        TestBackend.start()
        super.onCreate()
    }
}
