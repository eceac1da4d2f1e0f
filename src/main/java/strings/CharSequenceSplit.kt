package strings

/** The text without its leading and trailing blanks (the share page's input as it is sent). */
fun trim(text: CharSequence): CharSequence = text.trim()
