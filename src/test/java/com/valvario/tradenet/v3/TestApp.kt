package com.valvario.tradenet.v3

import app.net.ApiClients
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import testsupport.TestBackend

/**
 * Robolectric runs the app under this class (Test + the manifest's application class): the back-end
 * stand-in runs and `dovecard.server` points at it before App.onCreate builds the REST client.
 */
class TestApp : App() {
    override fun onCreate() {
        settleEarlierCalls()
        TestBackend.start()
        // a fresh default bus each test: screens of an earlier test stay registered and would take its sticky events
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }

    /**
     * Lets the REST calls an earlier test left running end, then cancels the rest: a late answer
     * (a 403 for a token that test's session no longer has) would end this test's session.
     */
    private fun settleEarlierCalls() {
        val client = runCatching { ApiClients.defaultClient }.getOrNull() ?: return
        val http = client.javaClass.declaredFields.firstOrNull { it.name == "httpClient\$delegate" }
            ?.apply { isAccessible = true }?.get(client) as? Lazy<*> ?: return
        if (!http.isInitialized()) return
        val dispatcher = (http.value as OkHttpClient).dispatcher
        val end = System.currentTimeMillis() + 5_000
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        dispatcher.cancelAll()
    }
}
