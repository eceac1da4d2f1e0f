package com.valvario.tradenet.v3.event

// 扫描群聊码事件
/**
 * @param[timestamp] 邀请发起时间
 * */
class ScanGroupCodeEvent(val code: String, val timestamp: String? = null)
