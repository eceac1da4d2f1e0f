package com.valvario.tradenet.v3.event

// 用户资料已更新事件
class ProfileUpdateEvent
