package zlib

import ch.h_2

internal object ByteStrings {
    /**
     * Built from hex, giving the five bytes 00 00 00 FF FF.
     */
    val marker = h_2.b("000000ffff")
}
