/*
 * Compares comparables in natural order; reversed() gives DescendingComparator, and back.
 */
package app.sort

object AscendingComparator : Comparator<Comparable<Any?>> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>) = a.compareTo(b)
    override fun reversed() = DescendingComparator
}
