package com.valvario.tradenet.v3.event

// 蓝牙状态改变事件
class BleStateEvent(var state: Int)
