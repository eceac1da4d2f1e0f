/*
 * Swaps any upstream error for a stream that fails with ExceptionHandle's ResponseThrowable for
 * it.
 */
package com.valvario.tradenet.v3.net.exception;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class HttpResponseFunc<T> implements Function<Throwable, Observable<T>> {
    @Override
    public Observable<T> apply(Throwable t) {
        return Observable.error(ExceptionHandle.handleException(t));
    }
}
