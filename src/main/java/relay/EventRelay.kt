package relay

import org.greenrobot.eventbus.EventBus

/**
 * A bus of its own that MainActivity hands the chat's unread counts on to. It is not the default
 * bus: MainActivity takes those counts from the default bus, so a post there would reach it again.
 */
object EventRelay {
    private val relay: EventBus = EventBus.builder().build()

    @JvmStatic
    fun getDefault(): EventBus = relay
}
