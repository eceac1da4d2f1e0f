/*
 * Maps a pair to its String second element's first character, as a String.
 */
package app.card.callbacks

object FirstCharStringMapper : (Pair<*, *>) -> String {
    override fun invoke(stringExtra: Pair<*, *>): String =
        (stringExtra.second as String)[0].toString()
}
