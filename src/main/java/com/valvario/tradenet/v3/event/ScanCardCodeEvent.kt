package com.valvario.tradenet.v3.event

import com.valvario.tradenet.v3.bean.AppUpdate

// 扫描名片码事件
class ScanCardCodeEvent(val code: String, val isScan: Boolean = false,val withUpdate: AppUpdate? = null)
