package com.valvario.tradenet.v3.chat.event

/**
 * Posted sticky by DoveChat with the total of unread chat messages; the main screen's chat badge
 * shows while it is above 0.
 */
class ChatMessageEvent(val unread: Int)
