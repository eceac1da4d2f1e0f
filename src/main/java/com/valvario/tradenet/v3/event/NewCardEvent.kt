package com.valvario.tradenet.v3.event

// 新的名片事件
class NewCardEvent(val clear: Boolean = false)
