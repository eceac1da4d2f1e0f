package com.valvario.tradenet.v3.event

// 底部弹框选择事件
class DictionarySelectEvent(val code: Int, val dict: Pair<String, String>)
