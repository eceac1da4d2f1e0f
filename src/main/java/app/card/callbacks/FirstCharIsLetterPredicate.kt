/*
 * Tests whether a pair's String second element starts with a letter.
 */
package app.card.callbacks

object FirstCharIsLetterPredicate : (Pair<*, *>) -> Boolean {
    override fun invoke(stringExtra: Pair<*, *>): Boolean =
        (stringExtra.second as String)[0].isLetter()
}
