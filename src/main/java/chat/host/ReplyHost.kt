package chat.host

import android.app.Activity
import chat.callback.HostCallback

/**
 * The screen a reply panel belongs to: its activity and callback (cleared when the screen goes),
 * and the room the panel sends to. [type] is the room's type as text.
 */
class ReplyHost(
    var activity: Activity?,
    val roomId: String,
    val type: String,
    var callback: HostCallback?,
) {
    /** Messages from this panel go to its room. */
    val targetId: String
        get() = roomId
}
