package com.valvario.tradenet.v3.net.exception;

import oe.e_2;

import re.d_2;

public class HttpResponseFunc<T> implements d_2<Throwable, e_2<T>> {
    @Override
    public e_2<T> apply(Throwable t) {
        // Every failure is replaced by its ResponseThrowable from handleException, so downstream
        // sees only that type.
        return e_2.f(ExceptionHandle.handleException(t));
    }
}
