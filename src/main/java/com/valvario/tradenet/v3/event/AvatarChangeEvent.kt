package com.valvario.tradenet.v3.event

// 头像更换事件
class AvatarChangeEvent(val logo: String)
