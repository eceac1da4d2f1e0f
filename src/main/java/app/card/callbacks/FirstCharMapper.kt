/*
 * Maps a pair to the first Char of its String second element.
 */
package app.card.callbacks

object FirstCharMapper : (Pair<*, *>) -> Char {
    override fun invoke(stringExtra: Pair<*, *>): Char =
        (stringExtra.second as String)[0]
}
