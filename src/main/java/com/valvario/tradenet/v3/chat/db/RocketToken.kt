/*
 * Holds a user id with its auth token and expiry value.
 */
package com.valvario.tradenet.v3.chat.db

class RocketToken {
    var userId: String=""
    var authToken: String = ""
    var expiresAt: Long = 0
}
