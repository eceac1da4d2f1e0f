/*
 * Stand-in for part of the video transcoder library that no registry serves: the progress the
 * encoder and the audio copier report while a video is transcoded before its upload.
 */
package transcoding

class EncodeProgress(var listener: ((Float) -> Unit)?) {
    /** Milliseconds of the video encoded so far. */
    @Volatile
    var videoFrameIndex = 0

    /** The video's duration in milliseconds. */
    var videoTotalFrames = 0

    fun update(encodedMs: Int) {
        videoFrameIndex = encodedMs
        if (videoTotalFrames > 0) listener?.invoke(minOf(1f, encodedMs.toFloat() / videoTotalFrames))
    }
}
