/*
 * Stand-in for part of the video transcoder library that no registry serves (the app's
 * UploadVideoHandle drives it). The library encodes through an input Surface drawn with OpenGL;
 * that renderer is a device's. This stand-in encodes the raw frames the decoding thread
 * (AudioEncoderThread) hands it in the codecs' byte buffers: the frames are passed on as decoded,
 * not scaled or rotated. It adds the video track, starts the muxer and then opens the latch the
 * audio copier (AudioMuxerThread) waits on.
 */
package transcoder

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import transcoding.EncodeProgress
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class VideoEncoderThread(
    private val extractor: MediaExtractor,
    private val muxer: MediaMuxer,
    private val bitRate: Int?,
    private val width: Int,
    private val height: Int,
    private val iFrameInterval: Int,
    private val frameRate: Int,
    private val videoTrackIndex: Int,
    private val decodeDone: AtomicBoolean,
    private val muxerStarted: CountDownLatch
) : Thread("VideoEncoderThread") {
    var progress: EncodeProgress? = null
    var error: Exception? = null

    private val ready = CountDownLatch(1)
    @Volatile
    private var encoder: MediaCodec? = null

    override fun run() {
        var codec: MediaCodec? = null
        try {
            val source = extractor.getTrackFormat(videoTrackIndex)
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                setInteger(MediaFormat.KEY_BIT_RATE, bitRate
                    ?: if (source.containsKey(MediaFormat.KEY_BIT_RATE)) source.getInteger(MediaFormat.KEY_BIT_RATE) else 3145728)
                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval)
            }
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            encoder = codec
            ready.countDown()
            drain(codec)
        } catch (e: Exception) {
            error = e
        } finally {
            encoder = null
            ready.countDown()
            muxerStarted.countDown()
            try {
                codec?.stop()
                codec?.release()
            } catch (e: Exception) {
                // the output is complete or has already failed
            }
        }
    }

    private fun drain(codec: MediaCodec) {
        val info = MediaCodec.BufferInfo()
        var track = -1
        var idle = 0
        while (true) {
            val index = codec.dequeueOutputBuffer(info, TIMEOUT_US)
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && track < 0) {
                track = startMuxer(codec)
            } else if (index >= 0) {
                idle = 0
                val data = codec.getOutputBuffer(index)
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) info.size = 0
                if (info.size > 0 && data != null) {
                    if (track < 0) track = startMuxer(codec)
                    data.position(info.offset)
                    data.limit(info.offset + info.size)
                    synchronized(muxer) { muxer.writeSampleData(track, data, info) }
                    progress?.update((info.presentationTimeUs / 1000).toInt())
                }
                codec.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            } else if (decodeDone.get() && ++idle > MAX_IDLE) {
                // the decoder has stopped and nothing more comes out
                return
            }
        }
    }

    private fun startMuxer(codec: MediaCodec): Int {
        val track = synchronized(muxer) {
            muxer.addTrack(codec.outputFormat).also { muxer.start() }
        }
        muxerStarted.countDown()
        return track
    }

    /** Hands one decoded frame to the encoder; false when the encoder is gone. */
    fun queueFrame(frame: ByteBuffer, size: Int, presentationTimeUs: Long): Boolean {
        val codec = awaitEncoder() ?: return false
        val index = dequeueInput(codec)
        if (index < 0) return false
        val input = codec.getInputBuffer(index) ?: return false
        input.clear()
        val count = minOf(size, input.remaining())
        frame.limit(frame.position() + count)
        input.put(frame)
        codec.queueInputBuffer(index, 0, count, presentationTimeUs, 0)
        return true
    }

    /** Tells the encoder that no more frames come. */
    fun endOfInput() {
        val codec = encoder ?: return
        val index = dequeueInput(codec)
        if (index >= 0) codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }

    fun awaitEncoder(): MediaCodec? {
        ready.await(10, TimeUnit.SECONDS)
        return encoder
    }

    private fun dequeueInput(codec: MediaCodec): Int {
        for (i in 0 until MAX_IDLE) {
            val index = codec.dequeueInputBuffer(TIMEOUT_US)
            if (index >= 0) return index
        }
        return -1
    }

    companion object {
        const val TIMEOUT_US = 10_000L
        const val MAX_IDLE = 200
    }
}
