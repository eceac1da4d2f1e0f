package com.valvario.tradenet.v3.chat.model

/**
 * The card a one-to-one chat is held with.
 */
class ChatUserModel(var fullName: String = "")
