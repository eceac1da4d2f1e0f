package com.valvario.tradenet.v3.event

// 蓝牙扫描事件
class BleScanEvent
