package com.valvario.tradenet.v3.event

// 用户注册事件
class SignUpEvent(val email: String, val firstName: String)
