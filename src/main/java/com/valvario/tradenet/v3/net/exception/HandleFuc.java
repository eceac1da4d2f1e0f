package com.valvario.tradenet.v3.net.exception;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.ui.LoginActivity;

import app.core.UserSession;

import io.reactivex.functions.Function;

public class HandleFuc<T> implements Function<BaseResponse<T>, T> {
    @Override
    public T apply(BaseResponse<T> response) {
        // A response that is not ok always ends in ServerException, even after the 403 logout, so
        // the stream still errors.
        if (!response.isOk()) {
            int code = response.getCode();
            // A null or empty message becomes "", so msg is never null.
            String msg = !TextUtils.isEmpty(response.getMsg()) ? response.getMsg() : "";
            if (code == 403) {
                // Forbidden: drop the session and send the user back to login
                UserSession.INSTANCE.saveCard(null);
                Context context = App.context;
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            throw new ExceptionHandle.ServerException(code, msg);
        }
        // A stream may not carry null, so an empty placeholder stands in for missing data
        if (response.getData() == null) {
            return (T) new Object();
        }
        return response.getData();
    }
}
