package com.valvario.tradenet.v3.event

// 需要在MainActivity弹分享卡片事件
class MainShareEvent
