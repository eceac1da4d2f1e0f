/*
 * Defines the Room database at schema version 4 over five entity tables and exposes one shared
 * instance of it. getInstance builds the database lazily from the application context and
 * registers migrations that add nullable TEXT columns to TelvaViaTable. setInstance can swap or
 * drop that instance. The top-level DAO properties read from whichever instance exists when each
 * is first accessed.
 */
package com.valvario.tradenet.v3.room

import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.room.dao.TelvaViaDao
import com.valvario.tradenet.v3.room.dao.ContactDao
import com.valvario.tradenet.v3.room.dao.DictionaryDao
import com.valvario.tradenet.v3.room.dao.MessageDao
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteDatabase
import com.valvario.tradenet.v3.db.ContactTable
import com.valvario.tradenet.v3.db.DictionaryTable
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.room.dao.TelvaViaDao_Impl
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.entity.ChatRoom

@Database(
    entities = [TelvaViaTable::class, ChatMessage::class, ChatRoom::class, ContactTable::class, DictionaryTable::class],
    version = 4,
    exportSchema = false
)
abstract class DChatDatabase: RoomDatabase() {

    // the card DAO is the checked-in TelvaViaDao_Impl, so Room doesn't generate one
    private val telvaViaDaoImpl by lazy { TelvaViaDao_Impl(this) }
    fun telvaViaDao(): TelvaViaDao = telvaViaDaoImpl
    abstract fun messageDao(): MessageDao
    abstract fun contactDao(): ContactDao
    abstract fun dictionaryDao(): DictionaryDao

    companion object {
        @Volatile
        private var instance: DChatDatabase? = null

        fun getInstance(): DChatDatabase? {
            // Double-checked locking: the volatile read skips the lock once the database is built,
            // and the second check inside synchronized stops two threads from each building a
            // database.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(App.context, DChatDatabase::class.java, "DoveChatDatabase")
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                    .build().also { instance = it }
            }
        }

        /**
         * Replacing the instance does not affect DAO properties below that were already read,
         * since each lazy keeps the DAO it first obtained.
         */
        fun setInstance(db: DChatDatabase?) {
            instance = db
        }

        suspend fun <R> withTransaction(block: suspend () -> R) {
            getInstance()?.let { db ->
                db.withTransaction(block)
            }
        }

        /**
         * Each added column is nullable TEXT, so existing rows read back null for it.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE TelvaViaTable ADD COLUMN created_at TEXT"
                )
                database.execSQL(
                    "ALTER TABLE TelvaViaTable ADD COLUMN company_logo TEXT"
                )
                database.execSQL(
                    "ALTER TABLE TelvaViaTable ADD COLUMN zip TEXT"
                )
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE TelvaViaTable ADD COLUMN original_group_id TEXT"
                )
                database.execSQL(
                    "ALTER TABLE TelvaViaTable ADD COLUMN original_group_name TEXT"
                )
            }
        }

        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE TelvaViaTable ADD COLUMN phone_num TEXT"
                )
            }
        }
    }
}


/**
 * Each lazy resolves only once, on first use; getInstance builds the database if needed, so the !!
 * only guards the nullable return type.
 */
val telvaViaDao by lazy { DChatDatabase.getInstance()!!.telvaViaDao() }
val messageDao by lazy { DChatDatabase.getInstance()!!.messageDao() }
val contactDao by lazy { DChatDatabase.getInstance()!!.contactDao() }
val dictionaryDao by lazy { DChatDatabase.getInstance()!!.dictionaryDao() }
