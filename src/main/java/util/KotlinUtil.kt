package util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Ties a request to a screen's lifecycle: the subscription is disposed when the owner reaches the
 * end of the state it was bound in (bindLifecycle), or a given event (bindUntilEvent).
 */
object KotlinUtil {
    @JvmStatic
    fun <T> bindLifecycle(observable: Observable<T>, owner: LifecycleOwner): Observable<T> =
        observable.compose(AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle<T>())

    @JvmStatic
    fun <T> bindUntilEvent(observable: Observable<T>, owner: LifecycleOwner, event: Lifecycle.Event): Observable<T> =
        observable.compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent<T>(event))

    @JvmStatic
    fun <T> bindLifecycle(single: Single<T>, owner: LifecycleOwner, event: Lifecycle.Event): Single<T> =
        single.bindSingleLifecycle(owner, event)
}

fun <T> Observable<T>.bindLifecycle(owner: LifecycleOwner): Observable<T> = KotlinUtil.bindLifecycle(this, owner)

fun <T> Observable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Observable<T> =
    KotlinUtil.bindUntilEvent(this, owner, event)

fun <T> Single<T>.bindSingleLifecycle(owner: LifecycleOwner, event: Lifecycle.Event): Single<T> =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent<T>(event))
