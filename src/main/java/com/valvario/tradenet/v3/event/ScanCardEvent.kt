package com.valvario.tradenet.v3.event

import com.valvario.tradenet.v3.db.TelvaViaTable

// 扫描名片事件
class ScanCardEvent(val card: TelvaViaTable)
