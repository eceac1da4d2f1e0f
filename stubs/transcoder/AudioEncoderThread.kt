/*
 * Stand-in for part of the video transcoder library that no registry serves (the app's
 * UploadVideoHandle drives it). Despite its name this thread decodes the source's video track and
 * hands each kept frame to the VideoEncoderThread, dropping frames to go from the source's frame
 * rate to the target's. The library draws the frames with OpenGL (a device's renderer); here they
 * go from codec buffer to codec buffer unchanged.
 */
package transcoder

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.util.concurrent.atomic.AtomicBoolean

class AudioEncoderThread(
    private val encoder: VideoEncoderThread,
    private val extractor: MediaExtractor,
    private val startTimeMs: Int?,
    private val endTimeMs: Int?,
    private val srcFrameRate: Int?,
    private val dstFrameRate: Int?,
    private val speed: Float?,
    private val dropFrames: Boolean,
    private val videoTrackIndex: Int,
    private val decodeDone: AtomicBoolean
) : Thread("VideoDecoderThread") {
    var error: Exception? = null

    override fun run() {
        var decoder: MediaCodec? = null
        try {
            encoder.awaitEncoder() ?: return
            val format = extractor.getTrackFormat(videoTrackIndex)
            // the caller may have selected the track already (UploadVideoHandle does)
            if (extractor.sampleTrackIndex != videoTrackIndex) extractor.selectTrack(videoTrackIndex)
            startTimeMs?.let { extractor.seekTo(it * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC) }
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            decoder.configure(format, null, null, 0)
            decoder.start()
            decode(decoder)
        } catch (e: Exception) {
            error = e
        } finally {
            decodeDone.set(true)
            encoder.endOfInput()
            try {
                decoder?.stop()
                decoder?.release()
            } catch (e: Exception) {
                // decoding is over either way
            }
        }
    }

    private fun decode(decoder: MediaCodec) {
        val info = MediaCodec.BufferInfo()
        val src = srcFrameRate ?: 0
        val dst = dstFrameRate ?: 0
        val drop = dropFrames && src > 0 && dst in 1 until src
        var budget = 0
        var inputDone = false
        var idle = 0
        while (idle < VideoEncoderThread.MAX_IDLE) {
            if (!inputDone) {
                val index = decoder.dequeueInputBuffer(VideoEncoderThread.TIMEOUT_US)
                if (index >= 0) {
                    val buffer = decoder.getInputBuffer(index)!!
                    val size = extractor.readSampleData(buffer, 0)
                    val time = extractor.sampleTime
                    if (size < 0 || (endTimeMs != null && time > endTimeMs * 1000L)) {
                        decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    } else {
                        decoder.queueInputBuffer(index, 0, size, time, 0)
                        extractor.advance()
                    }
                }
            }
            val out = decoder.dequeueOutputBuffer(info, VideoEncoderThread.TIMEOUT_US)
            if (out < 0) {
                if (inputDone) idle++
                continue
            }
            idle = 0
            var keep = info.size > 0
            if (keep && drop) {
                budget += dst
                keep = budget >= src
                if (keep) budget -= src
            }
            if (keep) {
                val frame = decoder.getOutputBuffer(out)!!
                frame.position(info.offset)
                val time = ((info.presentationTimeUs - (startTimeMs ?: 0) * 1000L) / (speed ?: 1f)).toLong()
                if (!encoder.queueFrame(frame, info.size, time)) return
            }
            decoder.releaseOutputBuffer(out, false)
            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
        }
    }
}
