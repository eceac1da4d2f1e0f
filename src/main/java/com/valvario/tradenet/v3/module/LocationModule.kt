/*
 * Owns a LocationManager that is built on the first startLocation call and passes host lifecycle
 * events, permission results and activity results on to it. The first call attaches the manager to
 * an activity or a fragment and registers this module as that host's lifecycle observer. Each call
 * then checks the required permissions. If they are granted, it notifies the callback and calls
 * delegate.requestPermissions. Otherwise it reports state 1 and, when cacheStore has no
 * permission, failure 2. Every forwarding method does nothing until the manager exists.
 */
package com.valvario.tradenet.v3.module

import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.valvario.tradenet.v3.App
import host.HostActivity
import app.location.LocationService
import manager.LocationManager

/**
 * 定位模块
 */
class LocationModule : LifecycleObserver {

    /**
     * Reading this before startLocation throws; the other methods guard with isInitialized.
     */
    lateinit var locationManager: LocationManager

    fun startLocation(
        activityObj: HostActivity? = null, fragmentObj: Fragment? = null, configuration: LocationService
    ) {
        // Later calls reuse the first manager, so their activity, fragment and configuration
        // arguments are ignored.
        if (!::locationManager.isInitialized) {
            val context = App.context
            val builder = LocationManager.Builder(context)

            // Context reference holder
            if (activityObj != null) {
                // An activity takes precedence over a fragment; with neither, no holder is set and
                // no lifecycle is observed.
                builder.setHolderWithActivity(activityObj)

                // Manage the lifecycle of activity
                activityObj.lifecycle.addObserver(this)
            } else if (fragmentObj != null) {
                builder.setHolderWithFragment(fragmentObj)

                // Manage the lifecycle of fragment
                fragmentObj.lifecycle.addObserver(this)
            }

            // Location service configuration
            builder.setConfiguration(configuration)

            // Request location updates listener
            builder.setListener(null)

            locationManager = builder.build()
        }

        locationManager.run {
            // Check whether every required permission is already granted
            var granted = false
            // Without a context, granted stays false and the denied branch runs.
            if (cacheStore.context != null) {
                granted = true
                // The loop stops at the first permission that is not granted; an empty list leaves
                // granted true.
                for (permission in cacheStore.requiredPermissions) {
                    if (ContextCompat.checkSelfPermission(cacheStore.context, permission) != PackageManager.PERMISSION_GRANTED) {
                        granted = false
                        break
                    }
                }
            }
            if (granted) {
                if (callback != null) {
                    callback!!.notifyLocationRequested(true)
                }
                // This runs even when every permission is already granted.
                delegate.requestPermissions()
            } else {
                if (callback != null) {
                    callback!!.notifyLocationStateChanged(1)
                }

                // hasPermission is a separate check from the loop above, so state 1 can be
                // reported without failure 2.
                if (!cacheStore.hasPermission()) {
                    if (callback != null) {
                        callback!!.notifyLocationFailed(2)
                    }
                }
            }
        }
    }

    /**
     * These annotated methods receive events only from a host added as an observer in
     * startLocation.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        if (::locationManager.isInitialized) {
            locationManager.delegate.onDestroy()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        if (::locationManager.isInitialized) {
            locationManager.delegate.onResume()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {
        if (::locationManager.isInitialized) {
            locationManager.delegate.onPause()
        }
    }

    /**
     * The host must forward its permission results here so cacheStore can handle them.
     */
    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        if (::locationManager.isInitialized) {
            locationManager.cacheStore.handlePermissionResult(requestCode, permissions, grantResults)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (::locationManager.isInitialized) {
            locationManager.delegate.onActivityResult(requestCode, resultCode, data)
        }
    }
}
