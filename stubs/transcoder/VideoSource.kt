/*
 * Stand-in for part of the video transcoder library that no registry serves: the source video,
 * a file path (null when there is none).
 */
package transcoder

class VideoSource(val source: String?)
