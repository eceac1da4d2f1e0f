package com.valvario.tradenet.v3.room

import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.room.dao.TelvaViaDao
import com.valvario.tradenet.v3.room.dao.ContactDao
import com.valvario.tradenet.v3.room.dao.DictionaryDao
import com.valvario.tradenet.v3.room.dao.MessageDao
import h1.b
import h1.u_2

abstract class DChatDatabase: u_2() {

    abstract fun telvaViaDao(): TelvaViaDao
    abstract fun messageDao(): MessageDao
    abstract fun contactDao(): ContactDao
    abstract fun dictionaryDao(): DictionaryDao

    companion object {
        /**
         * Volatile so a thread outside the lock sees an instance published by another thread.
         */
        @Volatile
        private var instance: DChatDatabase? = null

        fun getInstance(): DChatDatabase? {
            // Checked again inside the lock so two racing first calls build only one database.
            return instance ?: synchronized(this) {
                instance ?: u_2.a_2(App.context, DChatDatabase::class.java, "DoveChatDatabase")
                    .a(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                    .b().also { instance = it }
            }
        }

        /**
         * The DAOs below are cached on first use, so replacing the instance later does not change
         * them.
         */
        fun setInstance(db: DChatDatabase?) {
            instance = db
        }

        suspend fun <R> withTransaction(block: suspend () -> R) {
            getInstance()?.let { db ->
                db.b(block)
            }
        }

        /**
         * Each statement adds one nullable TEXT column, and rows already present read NULL in it.
         */
        val MIGRATION_1_2 = object : i1.a_2(1, 2) {
            override fun migrate(database: k1.a_2) {
                database.t(
                    "ALTER TABLE TelvaViaTable ADD COLUMN created_at TEXT"
                )
                database.t(
                    "ALTER TABLE TelvaViaTable ADD COLUMN company_logo TEXT"
                )
                database.t(
                    "ALTER TABLE TelvaViaTable ADD COLUMN zip TEXT"
                )
            }
        }

        val MIGRATION_2_3 = object : i1.a_2(2, 3) {
            override fun migrate(database: k1.a_2) {
                database.t(
                    "ALTER TABLE TelvaViaTable ADD COLUMN original_group_id TEXT"
                )
                database.t(
                    "ALTER TABLE TelvaViaTable ADD COLUMN original_group_name TEXT"
                )
            }
        }

        val MIGRATION_3_4 = object : i1.a_2(3, 4) {
            override fun migrate(database: k1.a_2) {
                database.t(
                    "ALTER TABLE TelvaViaTable ADD COLUMN phone_num TEXT"
                )
            }
        }
    }
}


/**
 * Throws NullPointerException if getInstance returns null; the DAO is resolved once and then kept.
 */
val telvaViaDao by lazy { DChatDatabase.getInstance()!!.telvaViaDao() }
val messageDao by lazy { DChatDatabase.getInstance()!!.messageDao() }
val contactDao by lazy { DChatDatabase.getInstance()!!.contactDao() }
val dictionaryDao by lazy { DChatDatabase.getInstance()!!.dictionaryDao() }
