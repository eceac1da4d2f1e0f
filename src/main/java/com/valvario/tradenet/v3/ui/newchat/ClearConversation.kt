/*
 * Removes the activity's room conversation through the message DAO, then finishes the activity
 * with RESULT_OK for its caller.
 */
package com.valvario.tradenet.v3.ui.newchat

import android.app.Activity
import com.valvario.tradenet.v3.room.getMessageDao

class ClearConversation(private val activity: ChatActivity) {
    suspend fun clear() {
        getMessageDao().deleteConversation(activity.chatRoom.roomId)
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
