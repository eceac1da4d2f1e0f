package com.valvario.tradenet.v3.event

// 聊天已删除事件
class RoomRemoveEvent(val roomId: String)
