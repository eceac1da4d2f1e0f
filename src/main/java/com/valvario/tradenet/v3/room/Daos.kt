@file:JvmName("Daos")

package com.valvario.tradenet.v3.room

import com.valvario.tradenet.v3.room.dao.DictionaryDao
import com.valvario.tradenet.v3.room.dao.MessageDao
import com.valvario.tradenet.v3.room.dao.TelvaViaDao

// the accessor names other files call the DAOs of DChatDatabase.kt by
fun getMessageDao(): MessageDao = messageDao
fun getTelvaViaDao(): TelvaViaDao = telvaViaDao
fun getDictionaryDao(): DictionaryDao = dictionaryDao
