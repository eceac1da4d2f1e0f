package com.valvario.tradenet.v3.net.exception;

import oe.e_2;
import oe.f_2;
import oe.g_2;

import ye.o_2;

public class ErrorTransformer<T> implements g_2<BaseResponse<T>, T> {
    @Override
    public f_2<T> apply(e_2<BaseResponse<T>> upstream) {
        // Each response passes through HandleFuc, and any failure is rewrapped by
        // HttpResponseFunc.
        return new o_2(upstream.i(new HandleFuc()), new HttpResponseFunc(), false);
    }
}
