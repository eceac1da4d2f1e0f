package com.valvario.tradenet.v3.event

// 新的活跃名片数量事件
class NewCardNumEvent(val num: Int)
