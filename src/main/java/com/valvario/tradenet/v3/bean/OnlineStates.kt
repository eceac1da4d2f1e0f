package com.valvario.tradenet.v3.bean

import db.c_2

class OnlineStates(
    @c_2("card_id")
    val cardId: String,
    @c_2("is_online")
    val online: Boolean
)
