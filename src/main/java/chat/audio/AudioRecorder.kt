package chat.audio

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.max

/**
 * Records the microphone as 16-bit mono PCM into a WAV file for a voice message. [buffer] holds the
 * last block read, which the reply panel turns into a level while recording.
 */
class AudioRecorder(private val file: File) {
    val buffer = ByteArray(2048)
    private var record: AudioRecord? = null
    private var thread: Thread? = null

    @Volatile
    private var running = false

    @SuppressLint("MissingPermission")
    fun start() {
        val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val audio = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, max(minSize, buffer.size))
        record = audio
        audio.startRecording()
        running = true
        thread = Thread {
            RandomAccessFile(file, "rw").use { out ->
                out.setLength(0)
                out.write(ByteArray(44))
                val block = ByteArray(buffer.size)
                val started = System.currentTimeMillis()
                var total = 0L
                while (running) {
                    val read = audio.read(block, 0, block.size)
                    if (read <= 0) break
                    out.write(block, 0, read)
                    System.arraycopy(block, 0, buffer, 0, read)
                    total += read
                    // a source that answers at once is read no faster than the audio it stands for
                    val ahead = total * 1000 / (SAMPLE_RATE * 2) - (System.currentTimeMillis() - started)
                    if (ahead > 0) Thread.sleep(ahead)
                }
                writeWavHeader(out, total)
            }
        }.apply { start() }
    }

    fun stop() {
        running = false
        thread?.join()
        record?.run {
            stop()
            release()
        }
        record = null
    }

    /** The recorded file, or null when nothing was recorded. */
    fun outputPath(): String? = file.takeIf { it.length() > 44 }?.path

    private fun writeWavHeader(out: RandomAccessFile, dataSize: Long) {
        fun int(v: Long) = ByteArray(4) { (v shr (8 * it)).toByte() }
        fun short(v: Int) = ByteArray(2) { (v shr (8 * it)).toByte() }
        out.seek(0)
        out.write("RIFF".toByteArray() + int(36 + dataSize) + "WAVEfmt ".toByteArray() + int(16) + short(1) + short(1) +
            int(SAMPLE_RATE.toLong()) + int(SAMPLE_RATE * 2L) + short(2) + short(16) + "data".toByteArray() + int(dataSize))
    }

    companion object {
        const val SAMPLE_RATE = 16000
    }
}
