package com.valvario.tradenet.v3.chat.event

/**
 * Posted when DoveChat.localNetworkState changes: whether the device has a network connection.
 */
class NetWorkConnectEvent(val connected: Boolean)
