package com.valvario.tradenet.v3.event

// 群播名称变化事件
class GroupNameChangeEvent(val newGroupName: String = "")
