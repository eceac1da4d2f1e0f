/*
 * Unwraps each BaseResponse with HandleFuc. Because map runs before onErrorResumeNext, its
 * ServerException and upstream errors both reach HttpResponseFunc.
 */
package com.valvario.tradenet.v3.net.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class ErrorTransformer<T> implements ObservableTransformer<BaseResponse<T>, T> {
    @Override
    public ObservableSource<T> apply(Observable<BaseResponse<T>> upstream) {
        return upstream.map(new HandleFuc<T>()).onErrorResumeNext(new HttpResponseFunc<T>());
    }
}
