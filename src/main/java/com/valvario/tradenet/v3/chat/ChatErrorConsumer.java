/*
 * Adapts an RxJava error callback to one of four DoveChat error handlers. The callback and id are
 * fixed at construction and passed to the chosen handler along with the throwable.
 */
package com.valvario.tradenet.v3.chat;

import com.valvario.tradenet.v3.net.chat.Callback;

import io.reactivex.functions.Consumer;

/* Forwards an error to the DoveChat handler selected by kind. */
public final class ChatErrorConsumer implements Consumer {
    public final int kind;
    public final Callback callback;
    public final long id;

    public ChatErrorConsumer(Callback callback, long id, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.id = id;
    }

    @Override
    public final void accept(Object obj) {
        // Only 0, 1 and 2 pick a named handler; any other kind, such as 3 or -1, goes to
        // onResultError.
        switch (this.kind) {
            case 0:
                // obj is cast to Throwable, so any other type throws ClassCastException.
                DoveChat.onImageMessageError(this.callback, this.id, (Throwable) obj);
                return;
            case 1:
                DoveChat.onMessageError(this.callback, this.id, (Throwable) obj);
                return;
            case 2:
                DoveChat.onRequestError(this.callback, this.id, (Throwable) obj);
                return;
            default:
                DoveChat.onResultError(this.callback, this.id, (Throwable) obj);
                return;
        }
    }
}
