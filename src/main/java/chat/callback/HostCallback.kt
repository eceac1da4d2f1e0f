package chat.callback

/**
 * What the reply panel asks of the screen that hosts it.
 */
interface HostCallback {
    /** Shows the newest message. */
    fun scrollToBottom()

    /** The input bar changed its height (keyboard or record layout shown or hidden). */
    fun onInputLayoutChanged() = scrollToBottom()
}
