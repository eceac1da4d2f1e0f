package com.valvario.tradenet.v3.event

// 开始搜索事件
class CreateChatSearchEvent(val searchContent: String = "")
