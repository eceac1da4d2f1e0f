/*
 * Transcodes a picked video into a new MP4 in the app's movies directory and uploads the result to
 * the server's upload/video endpoint. It reads size, rotation, bitrate and duration from metadata,
 * sets up a MediaMuxer with an AAC audio track when the source has audio, and works out a frame
 * rate. Three worker threads (an audio encoder, a video encoder and an audio muxer) share the
 * muxer, an abort flag and a latch. The function waits for all three, releases the muxer and
 * extractor, and rethrows the first recorded error before uploading. Upload results reach
 * FeedCreatePostPresenter through the same callback classes its image uploads use.
 */
package com.valvario.tradenet.v3.ui.mvp.presenter

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import app.presenter.callback.FeedCreatePostCallback
import app.presenter.callback.PostUploadCallback
import callback.UploadResponseMapper
import com.valvario.tradenet.v3.net.exception.BaseResponse
import com.valvario.tradenet.v3.chat.ChatActionWrapper
import com.daldeno.devbox.core.ext.io
import app.net.ApiClients
import app.net.FileUploader
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import app.core.StorageUtils
import transcoder.AudioEncoderThread
import transcoder.AudioMuxerThread
import transcoder.MediaExtractorUtils
import transcoder.VideoEncoderThread
import transcoder.VideoSource
import transcoding.AacSampleRateTable
import transcoding.EncodeProgress
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The joins below block the thread running this function, which is called from the coroutine
 * launched in FeedCreatePostPresenter.uploadVideo. The target file is named after
 * System.currentTimeMillis() with an .mp4 suffix.
 */
suspend inline fun uploadVideoHandle(context: Context, validPath: String, feedCreatePostPresenter: FeedCreatePostPresenter) {
    val StringBuffer = StringBuffer().apply {
        append(StorageUtils.getStorageDir(context, StorageUtils.moviesDir))
        append(File.separator)
        append(System.currentTimeMillis())
        append(".mp4")
    }
    val videoSource = VideoSource(validPath)
    val target = StringBuffer.toString()

    var iBitRate: Int? = 3145728

    // 获取video的一些信息参数
    var videoWidth: Int
    var videoHeight: Int
    val videoBitRate: Int?
    var duration: Int
    videoSource.source.let { mMediaMetadataRetriever1 ->
        MediaMetadataRetriever().run {
            mMediaMetadataRetriever1?.let { setDataSource(it) } ?: setDataSource(null as Context?, null as Uri?)
            // parseInt throws NumberFormatException when a key is missing, which ends the function
            // and reaches the caller's onError. Only the bitrate uses toIntOrNull and may stay
            // null.
            videoWidth = Integer.parseInt(extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
            videoHeight = Integer.parseInt(extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
            val videoRotation = Integer.parseInt(extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
            videoBitRate = extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toIntOrNull()
            duration = Integer.parseInt(extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))

            release()
            if (iBitRate == null) {
                iBitRate = videoBitRate
            }
            // Odd dimensions are rounded up before the swap, so both stay even afterwards; for
            // example, 1079 becomes 1080.
            if (videoWidth % 2 != 0) {
                videoWidth += 1
            }
            if (videoHeight % 2 != 0) {
                videoHeight += 1
            }

            // 针对旋转90度，270度的视频特殊处理
            if (videoRotation == 90 || videoRotation == 270) {
                // swap
                videoWidth += videoHeight
                // Together with the addition above, these lines swap width and height without a
                // temporary: 1280x720 gives width 2000, then height 1280, then width 720.
                videoHeight = videoWidth - videoHeight
                videoWidth -= videoHeight
            }
        }
    }

    // This extractor is shared with the encoder and audio threads and is released only after they
    // are joined.
    val mediaExtractor = MediaExtractor().apply {
        videoSource.source?.let { setDataSource(it) }
                ?: setDataSource(null as Context?, null as Uri?, null)
    }
    val videoTrackIndex = MediaExtractorUtils.findTrack(mediaExtractor, false)
    val audioTrackIndex = MediaExtractorUtils.findTrack(mediaExtractor, true)
    // The output file is created here, and the audio track is added to the muxer before any thread
    // starts.
    val muxer = MediaMuxer(target, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    // 音频配置器
    var muxingAudioTrackIndex = 0
    if (audioTrackIndex >= 0) {
        val inputMediaFormat = mediaExtractor.getTrackFormat(audioTrackIndex)
        // Falls back to 192000 when the input track lacks a bitrate.
        val audioBitrate = if (inputMediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) inputMediaFormat.getInteger(MediaFormat.KEY_BIT_RATE) else 192000
        val channelCount = inputMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val sampleRate = inputMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val maxInputSize = AacSampleRateTable.maxInputSize(inputMediaFormat)
        val outputMediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate)
            setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize)
            // Sample rates missing from AacSampleRateTable.sampleRateMap use index 4.
            val sampleRateIndex = if (AacSampleRateTable.sampleRateMap.containsKey(sampleRate)) {
                AacSampleRateTable.sampleRateMap[sampleRate]!!
            } else {
                4
            }
            // Packs a two-byte codec config. Byte 0 ORs 0x10 with the index shifted right by one.
            // Byte 1 puts the index's lowest bit at bit 7 and the channel count from bit 3. For
            // index 4 and 2 channels, that gives 0x12 and 0x10.
            val csd = ByteBuffer.allocate(2).apply {
                put(0, (0x10 or (sampleRateIndex shr 0x1)).toByte())
                put(0x1, ((sampleRateIndex and 0x01 shl 7) or (channelCount shl 3)).toByte())
            }
            setByteBuffer("csd-0", csd)
        }
        // Without an audio track, muxingAudioTrackIndex stays 0 and is still passed to
        // AudioMuxerThread.
        muxingAudioTrackIndex = muxer.addTrack(outputMediaFormat)
    }

    // Positions the shared extractor on the video track at the sync frame at or before time 0.
    mediaExtractor.selectTrack(videoTrackIndex)
    mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
    val encodeProgress = EncodeProgress(null)
    encodeProgress.listener = null
    encodeProgress.videoFrameIndex = 0
    encodeProgress.videoTotalFrames = duration
    // abort is shared by the video and audio encoder threads, and latch by the video encoder and
    // the audio muxer.
    val abort = AtomicBoolean()
    val latch = CountDownLatch(1)
    val encoder = VideoEncoderThread(mediaExtractor, muxer, iBitRate, videoWidth, videoHeight, 1, 20, videoTrackIndex, abort, latch)
    val extractor = MediaExtractor()
    // A separate extractor reads the frame rate so the shared one keeps its selected track and
    // position. The finally block releases it even when setDataSource throws, and an IOException
    // yields -1.
    val outputFormat = try {
        videoSource.source?.let {
            extractor.setDataSource(it)
        } ?: extractor.setDataSource(null as Context?, null as Uri?, null)
        val format = extractor.getTrackFormat(MediaExtractorUtils.findTrack(extractor, false))
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE))
            format.getInteger(MediaFormat.KEY_FRAME_RATE)
        else -1
    } catch (e: IOException) {
        -1
    } finally {
        extractor.release()
    }
    // no usable frame rate in the track format: derive it from the sample timestamps
    val frameCount = if (outputFormat <= 0) {
        val sampleExtractor = MediaExtractor().apply {
            videoSource.source?.let {
                setDataSource(it)
            } ?: setDataSource(null as Context?, null as Uri?, null)
            selectTrack(MediaExtractorUtils.findTrack(this, false))
        }
        var count = 0
        var lastPresentationTime = 0L
        while (true) {
            val sampleTime = sampleExtractor.sampleTime
            if (sampleTime < 0) {
                break
            }
            count++
            lastPresentationTime = sampleTime
            sampleExtractor.advance()
        }
        sampleExtractor.release()
        // This is samples per second of presentation time, rounded up: 150 samples ending at
        // 4,900,000 µs give 150 / 4.9 ≈ 30.6, so 31. With no samples, 0 / 0 is NaN and toInt gives
        // 0.
        Math.ceil((count / (lastPresentationTime / 1000f / 1000f)).toDouble()).toInt()
    } else {
        outputFormat
    }

    // frameCount goes to the audio encoder thread, which also receives the video encoder and the
    // shared extractor.
    val audioEncoder = AudioEncoderThread(
            encoder, mediaExtractor, null, null, frameCount, 20,
            null, true, videoTrackIndex, abort)
    val audioMuxer = AudioMuxerThread(
            context, videoSource, muxer, null, null,
            null, muxingAudioTrackIndex, latch)

    encoder.progress = encodeProgress
    audioMuxer.progress = encodeProgress

    // All three threads start before any join. An InterruptedException during the joins is only
    // printed, and cleanup and the error checks still run.
    audioEncoder.start()
    encoder.start()
    audioMuxer.start()
    try {
        val videoCompressStart = System.currentTimeMillis()
        audioEncoder.join()
        encoder.join()
        val videoCompressEnd = System.currentTimeMillis()
        audioMuxer.join()
        val audioMuxerEnd = System.currentTimeMillis()
        String.format("编解码:%dms,音频:%dms", videoCompressEnd - videoCompressStart, audioMuxerEnd - videoCompressStart)
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }

    // The extractor release sits in finally so it runs even if muxer.release throws. Any exception
    // from either release is swallowed, so the thread errors below decide the outcome.
    try {
        try {
            muxer.release()
        } finally {
            mediaExtractor.release()
        }
    } catch (e: Exception) {
        // ignore
    }
    // Throw any exceptions that were raised so that the caller can handle
    // them.
    encoder.error?.let {
        throw it
    }
    // This is checked after the video encoder, so when several threads failed, only the first
    // non-null error in this order reaches the caller's onError.
    audioEncoder.error?.let {
        throw it
    }
    audioMuxer.error?.let {
        throw it
    }

    // Nothing is uploaded if the transcoded file is missing, or if the base URL plus upload/video
    // is not a valid HTTP URL: toHttpUrl then throws IllegalArgumentException, and the resulting
    // null skips the upload. The response is mapped through ChatActionWrapper and reported with
    // the same callbacks as images, but with 1 instead of 0.
    File(target).takeIf { it.exists() && !it.isDirectory }?.let { file ->
        val host = ApiClients.getBaseUrl() + "upload/video"
        // check host scheme
        val httpUrl: HttpUrl? = try {
            host.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            null
        }
        httpUrl?.let { url ->
            FileUploader(url)
                    .uploadFile(file)
                    .flatMap(ChatActionWrapper(UploadResponseMapper.INSTANCE, 7) as io.reactivex.functions.Function<okhttp3.Response, io.reactivex.Observable<BaseResponse<*>>>)
                    .compose(io())
                    .subscribe(PostUploadCallback(feedCreatePostPresenter, target, 1), FeedCreatePostCallback(feedCreatePostPresenter, 1))
        }
    }
}
