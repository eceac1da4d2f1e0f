package app.card.callbacks

import com.valvario.tradenet.v3.ui.card.DictionaryActivity
import io.reactivex.functions.Consumer

/**
 * Result handlers of several screens in one class; [kind] selects the behaviour. Each screen's
 * constructor sets its kind.
 */
class CallbackDispatcher private constructor(private val kind: Int, private val target: Any) : Consumer<Any> {

    constructor(activity: DictionaryActivity) : this(0, activity)

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        when (kind) {
            // The dictionary's entries fill the list; replaceData keeps the list the side bar
            // indexes.
            0 -> (target as DictionaryActivity).dictAdapter.replaceData(t as List<Pair<String, String>>)
        }
    }
}
