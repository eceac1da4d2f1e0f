/*
 * Runs the Room DAOs of DChatDatabase on a fresh in-memory database in each test. Cards are saved,
 * replaced, sorted and deleted. A message is saved together with its room, then its send result
 * and its state are updated. A dictionary entry is replaced. The 3 to 4 migration runs on a file
 * database taken back to version 3.
 */
package com.valvario.tradenet.v3.room

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.db.DictionaryTable
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.room.entity.ChatRoom
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DChatDatabaseTest {
    private lateinit var db: DChatDatabase

    @Before
    fun open() {
        // A new in-memory database for each test keeps rows from passing between tests; close() in
        // @After releases it.
        db = Room.inMemoryDatabaseBuilder(App.context, DChatDatabase::class.java).build()
    }

    @After
    fun close() = db.close()

    /**
     * Builds a card with only its id and names set.
     */
    private fun card(id: String, first: String, last: String) =
        TelvaViaTable().apply { this.id = id; first_name = first; last_name = last }

    @Test
    fun telvaViaDaoFindsSortsAndDeletesCards() = runBlocking {
        val dao = db.telvaViaDao()
        dao.clearAndSave(listOf(card("2", "Ann", "Lee"), card("1", "Ann", "Kim"), card("3", "Bob", "Ray")))
        // Saving id 3 again replaces the Ray card, as the Roe check below shows.
        dao.save(card("3", "Bob", "Roe"))

        assertEquals("Roe", dao.queryById("3")!!.last_name)
        // The cards were inserted as 2, 1, 3; the names Ann Kim, Ann Lee, Bob Roe put them in the
        // order 1, 2, 3.
        assertEquals(listOf("1", "2", "3"), dao.queryAllByName().map { it.id })
        dao.deleteByIds(listOf("1", "3"))
        // deleteByIds removes both ids in one call and leaves only 2.
        assertEquals(listOf("2"), dao.queryAll().map { it.id })
        assertNull(dao.queryById("1"))
    }

    @Test
    fun messageDaoStoresAMessageInItsRoomAndItsSendResult() = runBlocking {
        val dao = db.messageDao()
        dao.insert(ChatRoom("7", 1, "Ann Lee", "", 100L, 1))
        val message = ChatMessage(0L, 0L, "7", 1L, 200L, ChatMessage.TYPE_TEXT, "{}", ChatMessage.STATUS_SENDING, "hi")
        // The message is stored together with an update of its room, which the room's latest
        // message shows.
        dao.saveMessageWithRoom(message)

        val room = dao.queryRoomById("7")!!
        assertEquals(1, room.unread)
        assertEquals("hi", room.latestMsg)
        // The message was built with localId 0, so the stored row is read back to get the id the
        // database gave it.
        val stored = dao.getMessageWithOffset("7", 0).single()
        // The server's msgId 55 and the success state, 1, are written by localId.
        dao.updateSendResult(stored.localId, 55L, ChatMessage.STATUS_SUCCESS)
        assertEquals(55L to 1, dao.queryMsgHistory("7", -1).single().let { it.msgId to it.status })
        dao.updateState(stored.localId, ChatMessage.STATUS_FAIL)
        // A failed message is still listed by queryUnreadMessages, now with state -1.
        assertEquals(-1, dao.queryUnreadMessages("7", 10).single().status)
    }

    @Test
    fun dictionaryDaoSaveReplacesAStoredEntry() = runBlocking {
        db.dictionaryDao().save(DictionaryTable.from(listOf("de" to "Germany"), "country"))
        // The second save under the same type and key replaces the first; keeping both would
        // return two values.
        db.dictionaryDao().save(DictionaryTable.from(listOf("de" to "Deutschland"), "country"))
        assertEquals(listOf("Deutschland"), db.dictionaryDao().getDict("country").blockingGet().map { it.value })
    }

    @Test
    fun migrationThreeToFourAddsThePhoneColumnAndKeepsTheCards() {
        // A migration needs a file on disk, so this test does not use the in-memory database.
        val name = "migration-test.db"
        Room.databaseBuilder(App.context, DChatDatabase::class.java, name).build().apply {
            runBlocking { telvaViaDao().save(card("9", "Ann", "Lee")) }
            close()
        }
        // the same database as version 3 left it: no phone_num column
        SQLiteDatabase.openDatabase(App.context.getDatabasePath(name).path, null, SQLiteDatabase.OPEN_READWRITE).apply {
            // Dropping phone_num and setting the version to 3 give the file the shape the
            // migration starts from.
            execSQL("ALTER TABLE TelvaViaTable DROP COLUMN phone_num")
            version = 3
            close()
        }

        // Opening at the current version runs MIGRATION_3_4; without a migration Room refuses to
        // open a version 3 file.
        val migrated = Room.databaseBuilder(App.context, DChatDatabase::class.java, name)
            .addMigrations(DChatDatabase.MIGRATION_3_4).build()
        val card = runBlocking { migrated.telvaViaDao().queryById("9") }
        migrated.close()
        // The card saved before the migration is still there.
        assertEquals("Lee", card!!.last_name)
    }
}
