package com.valvario.tradenet.v3.event

// GPS状态改变事件
class GpsStateEvent(val state: Boolean)
