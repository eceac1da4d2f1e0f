/*
 * Sends analytics events to Firebase and AppsFlyer under one key, and wraps the default EventBus
 * for plain and sticky posts.
 */
package com.valvario.tradenet.v3.ext

import android.os.Bundle

import androidx.core.os.bundleOf

import com.appsflyer.AppsFlyerLib
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.valvario.tradenet.v3.App

import org.greenrobot.eventbus.EventBus

// 事件

/** 上报统计事件到 Firebase 与 AppsFlyer */
fun logEvent(key: String, vararg value: Pair<String, Any?> = arrayOf()) {
  // 懒加载 FirebaseAnalytics 实例
  val analytics = Firebase.analytics
  // The pairs become a Bundle for Firebase and a Map for AppsFlyer, and bundleOf rejects values a
  // Bundle can't hold.
  val bundle: Bundle = bundleOf(*value)
  analytics.logEvent(key, bundle)
  AppsFlyerLib.getInstance().logEvent(App.context, key, mapOf(*value))
}

/** 可回收的 event事件 */
fun postEvent(o: Any) {
  EventBus.getDefault().post(o)
}

/** 不可回收的 event事件 */
fun postStickyEvent(o: Any) {
  // EventBus keeps this sticky event for later subscribers until removeFromStickyEvents clears it.
  EventBus.getDefault().postSticky(o)
}

fun removeFromStickyEvents(o: Any) {
  EventBus.getDefault().removeStickyEvent(o)
}
