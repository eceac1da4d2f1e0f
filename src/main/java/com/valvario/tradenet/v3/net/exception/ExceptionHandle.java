/*
 * Turns any throwable into a ResponseThrowable with a numeric code and a message. HTTP errors keep
 * their status code, ServerException keeps its own code and msg, and parse, connect, SSL and other
 * failures get 1001, 1002, 1005 and 1000. An HTTP 403 also clears the saved card and opens
 * LoginActivity before the result is returned.
 */
package com.valvario.tradenet.v3.net.exception;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParseException;
import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.ui.LoginActivity;

import java.net.ConnectException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

import app.core.UserSession;

public class ExceptionHandle {
    private static final int BAD_GATEWAY = 502;
    private static final int FORBIDDEN = 403;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int UNAUTHORIZED = 401;

    /**
     * These codes sit in the 1000s, apart from the HTTP status codes that also end up in
     * ResponseThrowable.code.
     */
    public static class ERROR {
        public static final int HTTP_ERROR = 1003;
        public static final int NETWORK_ERROR = 1002;
        public static final int PARSE_ERROR = 1001;
        public static final int SSL_ERROR = 1005;
        public static final int UNKNOWN = 1000;
    }

    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The code comes straight from the HTTP status, so a 404 response yields code 404.
            ResponseThrowable responseThrowable = new ResponseThrowable(e, httpException.code(), "No Internet Connection");
            int code = httpException.code();
            if (code == 403) {
                // Forbidden: drop the session and send the user back to login
                UserSession.INSTANCE.saveCard(null);
                Context context = App.context;
                Intent intent = new Intent(context, LoginActivity.class);
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and CLEAR_TOP removes any activities above an existing
                // LoginActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            return responseThrowable;
        } else if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            return new ResponseThrowable(serverException, serverException.code, serverException.msg);
        } else if ((e instanceof JsonParseException) || (e instanceof JSONException)) {
            return new ResponseThrowable(e, 1001, "No Internet Connection");
        } else {
            // Anything not matched below, such as a socket timeout, falls through to code 1000.
            if (e instanceof ConnectException) {
                return new ResponseThrowable(e, 1002, "No Internet Connection");
            }
            if (e instanceof SSLHandshakeException) {
                return new ResponseThrowable(e, 1005, "No Internet Connection");
            }
            return new ResponseThrowable(e, 1000, "No Internet Connection");
        }
    }

    /**
     * Passing msg and throwable to super makes getMessage return msg and keeps the original error
     * as the cause.
     */
    public static class ResponseThrowable extends Exception {
        public int code;
        public String msg;

        public ResponseThrowable(Throwable throwable, int code, String msg) {
            super(msg, throwable);
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * Unchecked, so it can be thrown inside a stream operator and then reach handleException
     * through the stream's error path.
     */
    public static class ServerException extends RuntimeException {
        public int code;
        public String msg;

        public ServerException(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
