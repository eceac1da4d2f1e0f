package textutil

/** A name may not begin with a blank (the group create page clears a lone leading space too). */
fun isIllegalChar(c: Char): Boolean = c.isWhitespace()
