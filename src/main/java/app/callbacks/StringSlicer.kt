package app.callbacks

/** Cuts the pieces of a code that are shown apart, such as the three groups of the user code. */
object StringSlicer {
    /** The characters from [start] to [end], both included: (3, 5) of "AB1CD2EF3" is "CD2". */
    @JvmStatic
    fun substringByRange(start: Int, end: Int, text: String): String = text.substringByRange(start, end)
}

/** The characters from [start] to [end], both included; a text that ends earlier gives what it has. */
fun String.substringByRange(start: Int, end: Int): String =
    substring(start.coerceAtMost(length), (end + 1).coerceIn(start.coerceAtMost(length), length))
