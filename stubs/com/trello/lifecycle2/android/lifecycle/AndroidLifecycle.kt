/*
 * Stand-in for RxLifecycle-Android-Lifecycle's AndroidLifecycle (com.trello.rxlifecycle2): the
 * served 2.2.2 AAR is built on the pre-AndroidX android.arch Lifecycle; this one takes an
 * androidx LifecycleOwner and hands the binding to the real rxlifecycle 2.2.2 jar.
 */
package com.trello.lifecycle2.android.lifecycle

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.OutsideLifecycleException
import com.trello.rxlifecycle2.RxLifecycle
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject

class AndroidLifecycle private constructor(owner: LifecycleOwner) :
    LifecycleProvider<Lifecycle.Event>, LifecycleEventObserver {

    private val lifecycleSubject = BehaviorSubject.create<Lifecycle.Event>()

    init {
        // The android.arch Lifecycle the served AAR is built on took observers on any thread (a
        // coroutine binds requests too); androidx's takes them on the main thread only.
        if (Looper.myLooper() == Looper.getMainLooper()) owner.lifecycle.addObserver(this)
        else Handler(Looper.getMainLooper()).post { owner.lifecycle.addObserver(this) }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        lifecycleSubject.onNext(event)
        if (event == Lifecycle.Event.ON_DESTROY) source.lifecycle.removeObserver(this)
    }

    override fun lifecycle(): Observable<Lifecycle.Event> = lifecycleSubject.hide()

    override fun <T> bindUntilEvent(event: Lifecycle.Event): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(lifecycleSubject, event)

    override fun <T> bindToLifecycle(): LifecycleTransformer<T> =
        RxLifecycle.bind(lifecycleSubject, CORRESPONDING_EVENTS)

    companion object {
        @JvmStatic
        fun createLifecycleProvider(owner: LifecycleOwner): LifecycleProvider<Lifecycle.Event> = AndroidLifecycle(owner)

        private val CORRESPONDING_EVENTS = Function<Lifecycle.Event, Lifecycle.Event> { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> Lifecycle.Event.ON_DESTROY
                Lifecycle.Event.ON_START -> Lifecycle.Event.ON_STOP
                Lifecycle.Event.ON_RESUME -> Lifecycle.Event.ON_PAUSE
                Lifecycle.Event.ON_PAUSE -> Lifecycle.Event.ON_STOP
                Lifecycle.Event.ON_STOP -> Lifecycle.Event.ON_DESTROY
                else -> throw OutsideLifecycleException("Lifecycle has ended! Last event was $event")
            }
        }
    }
}
