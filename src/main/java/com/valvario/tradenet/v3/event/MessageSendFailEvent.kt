package com.valvario.tradenet.v3.event

// 消息发送失败事件
class MessageSendFailEvent (val localId: Long, val status: Int)
