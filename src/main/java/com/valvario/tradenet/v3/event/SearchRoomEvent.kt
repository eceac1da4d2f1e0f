/*
 * Carries one ChatRoom as the payload of a room-search event.
 */
package com.valvario.tradenet.v3.event

import com.valvario.tradenet.v3.room.entity.ChatRoom

class SearchRoomEvent(val room: ChatRoom)
