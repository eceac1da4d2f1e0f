/*
 * Stand-in for part of the video transcoder library that no registry serves (the app's
 * UploadVideoHandle drives it): once the video encoder has started the muxer, it copies the
 * source's audio samples into the muxer's audio track (the track is set up as AAC, as a camera's
 * audio is); the library would re-encode other audio, a device's codec step.
 */
package transcoder

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaMuxer
import transcoding.AacSampleRateTable
import transcoding.EncodeProgress
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch

class AudioMuxerThread(
    private val context: Context,
    private val source: VideoSource,
    private val muxer: MediaMuxer,
    private val startTimeMs: Int?,
    private val endTimeMs: Int?,
    private val speed: Float?,
    private val muxerTrackIndex: Int,
    private val muxerStarted: CountDownLatch
) : Thread("AudioMuxerThread") {
    var progress: EncodeProgress? = null
    var error: Exception? = null

    override fun run() {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(source.source ?: return)
            val track = MediaExtractorUtils.findTrack(extractor, true)
            if (track < 0) return
            extractor.selectTrack(track)
            startTimeMs?.let { extractor.seekTo(it * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC) }
            val buffer = ByteBuffer.allocate(AacSampleRateTable.maxInputSize(extractor.getTrackFormat(track)))
            val info = MediaCodec.BufferInfo()
            muxerStarted.await()
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                val time = extractor.sampleTime
                if (size < 0 || (endTimeMs != null && time > endTimeMs * 1000L)) break
                val flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                info.set(0, size, ((time - (startTimeMs ?: 0) * 1000L) / (speed ?: 1f)).toLong(), flags)
                synchronized(muxer) { muxer.writeSampleData(muxerTrackIndex, buffer, info) }
                extractor.advance()
            }
        } catch (e: Exception) {
            error = e
        } finally {
            extractor.release()
        }
    }
}
