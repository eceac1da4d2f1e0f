/*
 * Stand-in for part of the video transcoder library that no registry serves (the app's
 * UploadVideoHandle drives it): the AAC sample-rate table and the audio buffer size the muxer's
 * audio track is set up with.
 */
package transcoding

import android.media.MediaFormat

object AacSampleRateTable {
    /** Sample rate in Hz to its AAC sampling-frequency index (ISO 14496-3), as written into csd-0. */
    @JvmField
    val sampleRateMap: Map<Int, Int> = mapOf(
        96000 to 0, 88200 to 1, 64000 to 2, 48000 to 3, 44100 to 4, 32000 to 5,
        24000 to 6, 22050 to 7, 16000 to 8, 12000 to 9, 11025 to 10, 8000 to 11, 7350 to 12
    )

    /** The track's own max input size when it gives one, else 100 KB. */
    @JvmStatic
    fun maxInputSize(format: MediaFormat): Int =
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
        else 100 * 1024
}
