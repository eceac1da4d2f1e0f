package com.valvario.tradenet.v3.event

// 与某个名片的关系发生变化的事件，hasRelation代表是否是朋友
class RelationshipChangeEvent(val cardId: String, val hasRelation: Boolean)
