package com.valvario.tradenet.v3.chat.model

/**
 * The data of a chat video upload's response: where the video is served, its size in bytes and its
 * thumbnail.
 */
class VideoInfo(val url: String?, val size: Long, val thumb: String?)
