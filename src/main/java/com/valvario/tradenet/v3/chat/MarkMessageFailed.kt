/*
 * Marks the stored message with this local id as failed by passing a MessageStateFail update to
 * messageDao.
 */
package com.valvario.tradenet.v3.chat

import com.valvario.tradenet.v3.room.entity.MessageStateFail
import com.valvario.tradenet.v3.room.messageDao

suspend fun markMessageFailed(
    localId: Long
) {
    messageDao.updateMessageState(
        MessageStateFail(
            localId = localId
        )
    )
}
