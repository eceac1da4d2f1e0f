/*
 * Compares comparables in reverse natural order; reversed() gives AscendingComparator back.
 */
package app.sort

object DescendingComparator : Comparator<Comparable<Any?>> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>) = b.compareTo(a)
    override fun reversed() = AscendingComparator
}
