/*
 * Orders values of several unrelated types with a single Comparator, picking the rule from the
 * mode fixed at construction. The companion holds one shared instance per mode. Each branch casts
 * both arguments to the type it expects, so a comparator must only be given elements of its own
 * mode's type, or a ClassCastException is thrown.
 */
package sort

import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.model.LocalMediaPageLoader
import content.WeightedItem
import java.io.File
import java.util.Locale
import ranking.RankedList
import record.SerializableRecord
import sampling.SampleWindow
import storage.FileNames

class SortComparator(private val mode: Int) : Comparator<Any> {
    override fun compare(first: Any, second: Any): Int {
        return when (mode) {

            1 -> (first as RankedList.Item).source.rank.compareTo((second as RankedList.Item).source.rank)

            // Swapping the operands sorts in descending order: weights 5 and 2 give 2 - 5 = -3, so
            // 5 comes first.
            2 -> (second as WeightedItem).weight - (first as WeightedItem).weight

            // Every pair compares as equal, so a stable sort keeps the input order.
            3 -> 0

            4 -> (first as SampleWindow.Sample).position - (second as SampleWindow.Sample).position

            5 -> (first as SerializableRecord.Entry).key().compareTo((second as SerializableRecord.Entry).key())

            // Only the first FileNames.PREFIX_LENGTH characters are compared, and a shorter name
            // makes substring throw.
            6 -> (first as File).name.substring(0, FileNames.PREFIX_LENGTH).compareTo(
                (second as File).name.substring(0, FileNames.PREFIX_LENGTH)
            )

            7 -> LocalMediaPageLoader.a(first as LocalMediaFolder, second as LocalMediaFolder)

            // The operands are swapped, so higher scores sort first.
            0 -> (second as ScoreTable.Row).score.compareTo((first as ScoreTable.Row).score)

            else -> {
                // Any mode not listed above lands here. Each Pair's second value must be a
                // non-empty String and its first value a String.
                val pair1 = first as Pair<*, *>
                val pair2 = second as Pair<*, *>
                val firstName = pair1.second as String
                val secondName = pair2.second as String
                val firstChar = firstName[0]
                val secondChar = secondName[0]
                // If exactly one name starts with a letter or digit, that name sorts after the
                // other. For example, "Apple" against "#x" gives 1.
                val extra = if (firstChar.isLetterOrDigit() == secondChar.isLetterOrDigit()) 0 else if (firstChar.isLetterOrDigit()) 1 else -1
                // Entries whose first value is "us" are ordered before all others
                when {
                    (pair1.first as String).lowercase(Locale.ROOT) == "us" -> Int.MIN_VALUE
                    (pair2.first as String).lowercase(Locale.ROOT) == "us" -> Int.MAX_VALUE
                    else -> if (extra != 0) extra else {
                        // The first-character gap is scaled by 100 and the second characters' gap
                        // is added. For example, "Ba" against "Ab" gives 100 + ('a' - 'b') = 99,
                        // so "Ab" sorts first.
                        var value = extra + (firstChar - secondChar) * 100
                        if (firstName.length > 1 && secondName.length > 1) {
                            value += firstName[1] - secondName[1]
                        }

                        value
                    }
                }
            }
        }
    }

    /**
     * BY_LOCALE_NAME uses mode 8, which has no branch of its own and so takes the pair-by-name
     * rule.
     */
    companion object {
        val BY_SCORE_DESC = SortComparator(0)
        val BY_RANK_ASC = SortComparator(1)
        val BY_WEIGHT_DESC = SortComparator(2)
        val NO_ORDER = SortComparator(3)
        val BY_POSITION = SortComparator(4)
        val BY_KEY_STRING = SortComparator(5)
        val BY_FILE_NAME_PREFIX = SortComparator(6)
        val BY_FOLDER = SortComparator(7)
        val BY_LOCALE_NAME = SortComparator(8)
    }
}
