package com.daldeno.devbox.core.ext

/**
 * The initials of a name: the first letter of each non-blank part, upper-cased, e.g. "Ann", "Lee"
 * gives "AL". Blank or missing parts add nothing.
 */
fun getLetters(vararg names: String?): String =
    names.mapNotNull { it?.trim()?.firstOrNull() }.joinToString("").uppercase()

/** [getLetters] of this name and [other]. */
fun String?.getLetters(other: String?): String = getLetters(this, other)

/**
 * Joins the non-blank texts with [separator], e.g. "Designer", ", ", "Acme" gives
 * "Designer, Acme"; a missing one leaves just the other, without separator.
 */
fun joinString(first: String?, separator: String, second: String?): String =
    listOf(first, second).filter { !it.isNullOrBlank() }.joinToString(separator)

/** [joinString] of this text and [other]. */
@JvmName("joinWith")
fun String?.joinString(separator: String, other: String?): String = joinString(this, separator, other)
