/*
 * Orders values by first character only; each must be a non-empty String.
 */
package app.card.callbacks

class FirstCharComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        (o1 as String)[0].compareTo((o2 as String)[0])
}
