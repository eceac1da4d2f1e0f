package com.valvario.tradenet.v3.bean

import com.valvario.tradenet.v3.db.TelvaViaTable

// The getter forms that the feed's callers use for the beans' Kotlin properties.

fun TelvaViaTable.getFullName(): String = fullName

fun FeedData.getFullName(): String = fullName

fun TelvaViaTable.is_unfollow(): Boolean = is_unfollow

fun TelvaViaTable.isCollectedByTarget(): Int = isCollectedByTarget

fun FeedItemData.getItemType(): Int = itemType
