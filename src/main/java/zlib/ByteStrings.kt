/*
 * Holds one fixed byte sequence, decoded from hex once when the object first loads.
 */
package zlib

import okio.ByteString.Companion.decodeHex

internal object ByteStrings {
    val marker = "000000ffff".decodeHex()
}
