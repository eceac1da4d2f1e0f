package com.valvario.tradenet.v3.event

import com.valvario.tradenet.v3.room.entity.ChatMessage

// 重发消息事件
class RetrySendMessageEvent(val chatMessage: ChatMessage)
