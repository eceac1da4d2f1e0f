package zlib

import ch.c0_2
import ch.d_2
import ch.j_2
import ch.p_2
import java.io.Closeable
import java.util.zip.Deflater
import java.util.zip.Inflater

// Any mode other than INFLATER sets up a deflater over the buffer; INFLATER sets up an inflater.
class ZlibStream(private val nowrap: Boolean, private val mode: Int) : Closeable {
    private val buffer = d_2()
    /**
     * Both directions use raw deflate data, with no zlib header or checksum.
     */
    private val zStream = if (mode != INFLATER) Deflater(Deflater.DEFAULT_COMPRESSION, true) else Inflater(true)
    private val stream = if (mode != INFLATER) j_2(buffer, zStream as Deflater) else p_2(buffer as c0_2, zStream as Inflater)

    override fun close() {
        // Closing goes through the wrapping stream chosen for the mode.
        when (mode) {
            DEFLATER -> (stream as j_2).close()
            else -> (stream as p_2).close()
        }
    }

    companion object {
        const val DEFLATER = 0
        const val INFLATER = 1
    }
}
