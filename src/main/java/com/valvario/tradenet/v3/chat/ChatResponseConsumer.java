/*
 * Adapts an RxJava success callback. It holds a chat message, a callback and an id from
 * construction and hands them, with the incoming response, to one of two DoveChat handlers.
 */
package com.valvario.tradenet.v3.chat;

import com.valvario.tradenet.v3.net.chat.Callback;
import com.valvario.tradenet.v3.net.exception.BaseResponse;
import com.valvario.tradenet.v3.room.entity.ChatMessage;

import io.reactivex.functions.Consumer;

/* Forwards a response to the DoveChat handler selected by kind. */
public final class ChatResponseConsumer implements Consumer {
    public final int kind;
    public final ChatMessage message;
    public final Callback callback;
    public final long id;

    public ChatResponseConsumer(ChatMessage chatMessage, Callback callback, long id, int kind) {
        this.kind = kind;
        this.message = chatMessage;
        this.callback = callback;
        this.id = id;
    }

    @Override
    public final void accept(Object obj) {
        // Only kind 0 goes to the image handler; every other value goes to onMessageResponse.
        switch (this.kind) {
            case 0:
                // obj is cast to BaseResponse, so a value of any other type throws
                // ClassCastException.
                DoveChat.onImageMessageResponse(this.message, this.callback, this.id, (BaseResponse) obj);
                return;
            default:
                DoveChat.onMessageResponse(this.message, this.callback, this.id, (BaseResponse) obj);
                return;
        }
    }
}
