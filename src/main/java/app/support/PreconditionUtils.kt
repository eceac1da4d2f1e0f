/*
 * Collects precondition checks that throw standard exceptions, a permission check that also
 * consults app ops, and lazily built shared executors and coroutine dispatchers. Each executor
 * getter reads a holder's static instance, and if it is null, creates it inside a lock on the
 * holder class after checking again, so racing first callers end up with one instance. The
 * extension members reach into MaterialDialog, Lifecycle and RoomDatabase, and the Lifecycle and
 * Room ones store what they build on the receiver, so repeated calls return the same object.
 */
package app.support

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.WithHint
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import androidx.room.RoomDatabase
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.internal.button.DialogActionButton
import executor.DatabaseExecutorHolder
import executor.IoExecutorHolder
import executor.MainSchedulerHolder
import executor.MainThreadExecutor
import executor.SerialExecutorHolder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

object PreconditionUtils {
    @JvmStatic
    fun checkArgument(condition: Boolean) {
        if (condition.not()) {
            throw java.lang.IllegalArgumentException()
        }
    }

    @JvmStatic
    fun checkArgumentMessage(condition: Boolean, message: Any?) {
        if (condition.not()) {
            throw java.lang.IllegalArgumentException(message.toString())
        }
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun checkIndexInRange(value: Int, min: Int, max: Int, name: String): Int {
        // Both bounds are inclusive and each message is built only on failure. Example: value 5,
        // min 0, max 3, name "index" passes the first check and fails the second with "index is
        // out of range of [0, 3] (too high)". If min is above max, every value fails one of the
        // two checks.
        require(value >= min) { String.format(Locale.US, "%s is out of range of [%d, %d] (too low)", name, min, max) }
        require(value <= max) { String.format(Locale.US, "%s is out of range of [%d, %d] (too high)", name, min, max) }
        return value
    }

    @JvmStatic
    fun checkNonNegative(value: Int): Int {
        // Zero passes; only negative values throw, with no message.
        if (value < 0) {
            throw java.lang.IllegalArgumentException()
        } else {
            return value
        }
    }

    @JvmStatic
    fun <T> checkNotNull(obj: T?, message: Any?): T {
        // A null obj throws NullPointerException with message.toString(), so a null message gives
        // the text "null".
        if (obj == null) {
            throw NullPointerException(message.toString())
        } else {
            return obj
        }
    }

    @JvmStatic
    fun checkCallerPermission(context: Context, permission: String): Int {
        val pid = Process.myPid()
        val uid = Process.myUid()
        var packageName = context.packageName
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED
        } else {
            // A permission with no app op is granted on the runtime check alone.
            val op = AppOpsManager.permissionToOp(permission) ?: return PackageManager.PERMISSION_GRANTED
            if (packageName == null) {
                // When the context has no package name, the first package sharing the uid is used,
                // and a uid with no packages counts as denied.
                val packageNames = context.packageManager.getPackagesForUid(uid)
                if (packageNames == null || packageNames.isEmpty()) {
                    return PackageManager.PERMISSION_DENIED
                }
                packageName = packageNames[0]
            }

            // Any mode other than MODE_ALLOWED yields PERMISSION_DENIED_APP_OP, which callers can
            // tell apart from a plain runtime denial.
            return if (context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName) != AppOpsManager.MODE_ALLOWED) {
                PermissionChecker.PERMISSION_DENIED_APP_OP
            } else {
                PackageManager.PERMISSION_GRANTED
            }
        }
    }

    @JvmStatic
    fun checkState(condition: Boolean, message: String) {
        if (condition.not()) {
            throw java.lang.IllegalStateException(message)
        }
    }

    @JvmStatic
    val diskIoExecutor: Executor
        get() {
            // The check outside the lock skips locking once the instance exists; the second check
            // inside the lock stops two racing first callers from each creating one.
            if (IoExecutorHolder.instance == null) {
                synchronized(IoExecutorHolder::class.java) {
                    if (IoExecutorHolder.instance == null) {
                        IoExecutorHolder.instance = IoExecutorHolder(0)
                    }
                }
            }
            return IoExecutorHolder.instance!!
        }

    @JvmStatic
    fun MaterialDialog.getActionButton(which: WhichButton): DialogActionButton {
        // which.index picks the button slot; a dialog view without a buttons layout throws
        // IllegalStateException instead of returning null.
        return view.buttonsLayout?.actionButtons?.get(which.index)
            ?: throw IllegalStateException("The dialog does not have an attached buttons layout.")
    }

    @JvmStatic
    val Lifecycle.lifecycleScope: LifecycleCoroutineScope
        get() {
            // Loops until a scope is read or installed: compare-and-set lets only one new scope
            // win a race, and a thread that loses goes round again and returns the winner's scope.
            // SupervisorJob keeps one failed child from cancelling its siblings.
            while (true) {
                val existing = mInternalScopeRef.get() as LifecycleCoroutineScopeImpl?
                if (existing != null) return existing
                val newScope = LifecycleCoroutineScopeImpl(
                    this,
                    SupervisorJob() + Dispatchers.Main.immediate
                )
                if (mInternalScopeRef.compareAndSet(null, newScope)) {
                    // Observe the lifecycle once it has been initialized, otherwise cancel the scope
                    newScope.launch(Dispatchers.Main.immediate) {
                        if (currentState >= Lifecycle.State.INITIALIZED) {
                            addObserver(newScope)
                        } else {
                            coroutineContext.cancel()
                        }
                    }
                    return newScope
                }
            }
        }


    @JvmStatic
    val RoomDatabase.queryDispatcher: CoroutineDispatcher
        get() = backingFieldMap.getOrPut("QueryDispatcher") {
            queryExecutor.asCoroutineDispatcher()
        } as CoroutineDispatcher

    @JvmStatic
    val RoomDatabase.transactionDispatcher: CoroutineDispatcher
        get() = backingFieldMap.getOrPut("TransactionDispatcher") {
            transactionExecutor.asCoroutineDispatcher()
        } as CoroutineDispatcher

    @JvmStatic
    fun getDatabaseExecutor(): Executor {
        // Same double-checked creation as diskIoExecutor, locked here on the database holder's
        // class; getSerialExecutor below follows the same pattern.
        if (DatabaseExecutorHolder.instance == null) {
            synchronized(DatabaseExecutorHolder::class.java) {
                if (DatabaseExecutorHolder.instance == null) {
                    DatabaseExecutorHolder.instance = DatabaseExecutorHolder()
                }
            }
        }
        return DatabaseExecutorHolder.instance!!
    }

    @JvmStatic
    fun getSerialExecutor(): Executor {
        if (SerialExecutorHolder.instance == null) {
            synchronized(SerialExecutorHolder::class.java) {
                if (SerialExecutorHolder.instance == null) {
                    SerialExecutorHolder.instance = SerialExecutorHolder()
                }
            }
        }
        return SerialExecutorHolder.instance!!
    }

    @JvmStatic
    fun getMainThreadScheduler(): ScheduledExecutorService {
        if (MainSchedulerHolder.instance == null) {
            synchronized(MainSchedulerHolder::class.java) {
                if (MainSchedulerHolder.instance == null) {
                    // The scheduler is built around a Handler on the main looper, which can be
                    // fetched from any thread.
                    MainSchedulerHolder.instance = MainThreadExecutor(Handler(Looper.getMainLooper()))
                }
            }
        }
        return MainSchedulerHolder.instance!!
    }

    @JvmStatic
    fun attachHintText(ic: InputConnection?, outAttrs: EditorInfo, view: View): InputConnection? {
        // Runs only when an input connection exists and no hint is set yet, so a hint already in
        // outAttrs is never overwritten.
        if (ic != null && outAttrs.hintText == null) {
            var parent: ViewParent? = view.parent
            // Climbs ancestors until a parent is no longer a View, which ends the walk at the top
            // of the hierarchy; the nearest WithHint ancestor's hint is copied.
            while (parent is View) {
                if (parent is WithHint) {
                    outAttrs.hintText = parent.hint
                    break
                }
                parent = parent.parent
            }
        }
        // ic is returned unchanged whether or not a hint was found.
        return ic
    }
}
