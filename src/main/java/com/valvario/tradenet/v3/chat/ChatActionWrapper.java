package com.valvario.tradenet.v3.chat;

import e8.g_2;

import java.util.List;

import og.i0_2;

import re.c_2;
import re.d_2;

import wf.l_2;

/* Wraps a block so it can serve as mapper, consumer or task listener; kind selects the DoveChat target. */
public final class ChatActionWrapper implements d_2, c_2, e8.c_2 {
    public final int kind;
    public final l_2 block;

    public ChatActionWrapper(l_2 block, int kind) {
        this.kind = kind;
        this.block = block;
    }

    @Override
    public void e(g_2 task) {
        // Only successful tasks with a result reach the block
        if (task.n() && task.j() != null) {
            Object result = task.j();
            this.block.invoke(result);
        }
    }

    /**
     * Kinds 0, 1, 4 and 5 pass the block to a DoveChat mapper with obj cast to i0_2. Any other
     * kind, 2 and 3 included, calls the block directly on obj.
     */
    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return DoveChat.mapImageResponse(this.block, (i0_2) obj);
            case 1:
                return DoveChat.mapMessageResponse(this.block, (i0_2) obj);
            case 4:
                return DoveChat.mapUploadResponse(this.block, (i0_2) obj);
            case 5:
                return DoveChat.mapResponseBody(this.block, (i0_2) obj);
            default:
                return this.block.invoke(obj);
        }
    }

    /**
     * Only kind 2 treats obj as a List. Every other kind treats it as a Throwable, so a kind that
     * does not match obj fails with ClassCastException.
     */
    @Override
    public void a(Object obj) {
        switch (this.kind) {
            case 2:
                DoveChat.onVerifiedBizCardsResult(this.block, (List) obj);
                return;
            default:
                DoveChat.onLoadFailed(this.block, (Throwable) obj);
                return;
        }
    }
}
