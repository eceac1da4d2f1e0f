/*
 * Holds a room's ID, name and logo as one value.
 */
package com.valvario.tradenet.v3.room.entity

data class RoomInfo (

    val roomId: String,
    val roomName: String,
    val logo: String


)
