package com.daldeno.devbox.core.ext

import android.os.Looper
import androidx.fragment.app.FragmentManager
import com.valvario.tradenet.v3.ext.loadingDialog
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Subscribes on the io scheduler and delivers on the main thread. */
fun <T> io(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
    upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/** [io] for a Single. */
fun <T> ioSingle(): SingleTransformer<T, T> = SingleTransformer { upstream ->
    upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/** Subscribes on the computation scheduler and delivers on the main thread. */
fun <T> computation(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
    upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Shows the loading dialog in [fragmentManager] while the request runs, from subscribing until it
 * ends or is disposed. Without a fragment manager (no view attached) the request runs without one.
 * The dialog comes and goes on the main thread, also where the caller composes [io] after this.
 */
fun <T> rxDialog(fragmentManager: FragmentManager?): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
    if (fragmentManager == null) return@ObservableTransformer upstream
    val dialog = loadingDialog()
    upstream
        .doOnSubscribe {
            // A screen that has saved its state can't show a dialog; the request still runs.
            onMain { if (!fragmentManager.isStateSaved) dialog.showNow(fragmentManager, "rxDialog") }
        }
        .doFinally { onMain { if (dialog.isAdded) dialog.dismissAllowingStateLoss() } }
}

private fun onMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else AndroidSchedulers.mainThread().scheduleDirect(block)
}
