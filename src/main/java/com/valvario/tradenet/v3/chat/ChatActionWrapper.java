package com.valvario.tradenet.v3.chat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

import okhttp3.Response;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

/* Wraps a block so it can serve as mapper, consumer or task listener; kind selects the DoveChat target. */
public final class ChatActionWrapper implements Function, Consumer, OnCompleteListener {
    public final int kind;
    public final Function1 block;

    public ChatActionWrapper(Function1 block, int kind) {
        this.kind = kind;
        this.block = block;
    }

    @Override
    public void onComplete(Task task) {
        // Only successful tasks with a result reach the block
        if (task.isSuccessful() && task.getResult() != null) {
            Object result = task.getResult();
            this.block.invoke(result);
        }
    }

    /**
     * Kinds 0, 1, 4 and 5 parse obj, a Response, with the chat upload mappers. Any other
     * kind, 2 and 3 included, calls the block directly on obj.
     */
    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ImageMessageResult.INSTANCE.invoke((Response) obj);
            case 1:
                return VideoMessageResult.INSTANCE.invoke((Response) obj);
            case 4:
                return FileMessageResult.INSTANCE.invoke((Response) obj);
            case 5:
                return AudioMessageResult.INSTANCE.invoke((Response) obj);
            default:
                return this.block.invoke(obj);
        }
    }

    /**
     * Only kind 2 treats obj as a List. Every other kind treats it as a Throwable, so a kind that
     * does not match obj fails with ClassCastException.
     */
    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 2:
                DoveChat.onVerifiedBizCardsResult(this.block, (List) obj);
                return;
            default:
                DoveChat.onVerifiedBizCardsError(this.block, (Throwable) obj);
                return;
        }
    }
}
