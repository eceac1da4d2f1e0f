/*
 * Online status of one card, read from card_id and is_online.
 */
package com.valvario.tradenet.v3.bean

import com.google.gson.annotations.SerializedName

class OnlineStates(
    @SerializedName("card_id")
    val cardId: String,
    @SerializedName("is_online")
    val online: Boolean
)
