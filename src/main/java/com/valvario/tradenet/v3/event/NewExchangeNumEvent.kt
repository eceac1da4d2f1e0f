package com.valvario.tradenet.v3.event

// 需要更新ExchangeTab上新的活跃名片数量事件
class NewExchangeNumEvent(val num: Int)
