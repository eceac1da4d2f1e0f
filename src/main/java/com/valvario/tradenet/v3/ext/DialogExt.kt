/*
 * Dialog helpers: a non-cancelable loading dialog, a two-button MaterialDialog whose choice comes
 * back as a Boolean, and a wrapper that shows a lifecycle-observed loading dialog around a block.
 */
package com.valvario.tradenet.v3.ext

import android.app.Activity
import android.os.Looper

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.widget.LoadingDialog
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog

import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** 快速创建加载弹窗 */
fun loadingDialog(): BaseNiceDialog = LoadingDialog().apply {
  cancelable = false
}

fun Activity.showAlertDialog(
  @StringRes title: Int,
  @StringRes message: Int,
  @StringRes confirm: Int,
  @StringRes decline: Int,
  res: ((b: Boolean) -> Unit)?
) {
  MaterialDialog(this).apply {
    title(title)
    message(message)
    // The callback gets true on confirm and false on decline; a null res reports nothing.
    positiveButton(confirm) {
      res?.invoke(true)
    }
    negativeButton(decline) {
      res?.invoke(false)
    }
  }.show()
}

inline fun Fragment.showAlertDialog(
  @StringRes title: Int,
  @StringRes message: Int,
  @StringRes confirm: Int,
  @StringRes decline: Int,
  noinline res: ((b: Boolean) -> Unit)?
) {
  // When the fragment is not added, no dialog is shown and res never fires, so context!! is
  // reached only while attached.
  if (isAdded) {
    MaterialDialog(context!!).apply {
      title(title)
      message(message)
      positiveButton(confirm) {
        res?.invoke(true)
      }
      negativeButton(decline) {
        res?.invoke(false)
      }
    }.show()
  }
}

inline fun AppCompatActivity.withLoadingDialog(block: (loadingDialog: BaseNiceDialog) -> Unit) {
  // Off the main thread this throws before any dialog is created.
  if (Looper.myLooper() != Looper.getMainLooper()) throw IllegalAccessException("You must call withLoadingDialog() on Main thread!")
  val dialog = LoadingDialog().apply {
    cancelable = false
  }
  dialog.show(this.supportFragmentManager)
  lifecycle.addObserver(dialog)

  // The dialog is dismissed only if block throws, so on normal return block must dismiss it; the
  // exception is not rethrown.
  try {
    block.invoke(dialog)
  } catch (e: Exception) {
    // 仅在开启崩溃上报时记录异常
    if (App.crashReportEnabled) {
      FirebaseCrashlytics.getInstance().recordException(e)
    }
    dialog.dismissAllowingStateLoss()
  }
}
