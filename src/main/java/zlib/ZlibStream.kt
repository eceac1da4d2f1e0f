package zlib

import okio.Buffer
import okio.DeflaterSink
import okio.InflaterSource
import okio.Source
import java.io.Closeable
import java.util.zip.Deflater
import java.util.zip.Inflater

// Any mode other than INFLATER sets up a deflater over the buffer; INFLATER sets up an inflater.
class ZlibStream(private val nowrap: Boolean, private val mode: Int) : Closeable {
    private val buffer = Buffer()
    /**
     * Both directions use raw deflate data when nowrap is set, otherwise zlib-wrapped data with header and checksum.
     */
    private val zStream = if (mode != INFLATER) Deflater(Deflater.DEFAULT_COMPRESSION, nowrap) else Inflater(nowrap)
    private val stream = if (mode != INFLATER) DeflaterSink(buffer, zStream as Deflater) else InflaterSource(buffer as Source, zStream as Inflater)

    override fun close() {
        // Closing goes through the wrapping stream chosen for the mode.
        when (mode) {
            DEFLATER -> (stream as DeflaterSink).close()
            else -> (stream as InflaterSource).close()
        }
    }

    companion object {
        const val DEFLATER = 0
        const val INFLATER = 1
    }
}
