package com.valvario.tradenet.v3.ext

import android.os.Bundle

import androidx.core.os.bundleOf

import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.valvario.tradenet.v3.App

import eh.b_2

import mf.n_2

import r9.c_2

import v9.a_2

// 事件

/** 上报统计事件到 Firebase 与 AppsFlyer */
fun logEvent(key: String, vararg value: Pair<String, Any?> = arrayOf()) {
  // 懒加载 FirebaseAnalytics 实例
  if (a_2.a == null) {
    synchronized(a_2.b) {
      // Checked again inside the lock so that concurrent first calls create only one instance.
      if (a_2.a == null) {
        val firebaseApp = c_2.b()
        firebaseApp.a()
        a_2.a = FirebaseAnalytics.getInstance(firebaseApp.a)
      }
    }
  }
  val analytics = a_2.a!!
  val bundle: Bundle = bundleOf(*value)
  analytics.logEvent(key, bundle)
  // The same pairs sent to Firebase are sent to AppsFlyer.
  AppsFlyerLib.getInstance().logEvent(App.context, key, n_2.B(*value))
}

/** 可回收的 event事件 */
fun postEvent(o: Any) {
  b_2.b().f(o)
}

/** 不可回收的 event事件 */
fun postStickyEvent(o: Any) {
  val bus = b_2.b()
  synchronized(bus.c) {
    // Stored keyed by the event's class before it is posted.
    bus.c.put(o.javaClass, o)
  }
  bus.f(o)
}

fun removeFromStickyEvents(o: Any) {
  b_2.b().j(o)
}
