package app.dispatch

import android.util.JsonReader
import encoding.EncodingUtils
import record.SerializableRecord
import transport.PayloadTransformer
import java.io.IOException
import java.nio.charset.Charset

/*
 * Library code, not built (listed in excluded-sources.txt): the kinds that R8 merged into
 * app.dispatch.ActionDispatcher from Firebase Crashlytics. parse is its report JSON transform's
 * parseObject, and apply's kind 1 (BYTE_ENCODER) is the DataTransport transformer of its report
 * sender, which writes a report as JSON in UTF-8 bytes. The served Crashlytics does this itself,
 * and nothing in the app uses these kinds. ActionDispatcher keeps the app's own kinds.
 */
class LibraryActionKinds(@JvmField val kind: Int) : JsonTransform.ObjectParser<Any>, PayloadTransformer<Any?, Any?> {

    @Throws(IOException::class)
    override fun parse(reader: JsonReader?): Any {
        return JsonTransform.parseObject(reader)
    }

    override fun apply(t: Any?): Any? {
        return when(kind){
            1 -> {
                // The Base64 text is returned as UTF-8 bytes, not as a String.
                EncodingUtils.Base64Codec.encode((t as SerializableRecord)).toByteArray(Charset.forName("UTF-8"))
            }
            else -> null
        }
    }
}
