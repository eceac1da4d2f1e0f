package com.valvario.tradenet.v3.db

import com.valvario.tradenet.v3.room.telvaViaDao
import kotlinx.coroutines.runBlocking

/** Look-ups of the stored cards for callers outside coroutines (they wait for the query). */
class TelvaViaDB private constructor() {

    /** The stored card of the user [userId] (a card's id is its user's id), or null. */
    fun selectTelvaViaByUserId(userId: String): TelvaViaTable? = runBlocking { telvaViaDao.queryById(userId) }

    companion object {
        @JvmStatic
        val instance = TelvaViaDB()
    }
}
