/*
 * Stand-in for part of the video transcoder library that no registry serves: finds a track of
 * the source by its MIME type.
 */
package transcoder

import android.media.MediaExtractor
import android.media.MediaFormat

object MediaExtractorUtils {
    /** Index of the first audio (audio = true) or video track, -1 when there is none. */
    @JvmStatic
    fun findTrack(extractor: MediaExtractor, audio: Boolean): Int {
        val prefix = if (audio) "audio/" else "video/"
        for (i in 0 until extractor.trackCount) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)?.startsWith(prefix) == true) return i
        }
        return -1
    }
}
