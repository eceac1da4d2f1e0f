/*
 * Reads, clears and stores contact rows, turning inserts that were skipped into updates.
 */
package com.valvario.tradenet.v3.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.valvario.tradenet.v3.db.ContactTable

@Dao
interface ContactDao: BaseDao<ContactTable> {

    // Rows that could not be inserted (-1) are updated instead.
    suspend fun save(contact: List<ContactTable>) {
        // id is the list index and i is the returned row id, so each -1 maps back to its own
        // contact.
        insert(contact).forEachIndexed { id, i ->
            if (i == -1L)
                update(contact[id])
        }
    }

    @Query("SELECT * FROM ContactTable")
    suspend fun getAllContacts(): List<ContactTable>

    @Query("DELETE FROM ContactTable")
    suspend fun clearContacts()

    /**
     * If the insert fails, the delete is rolled back as well.
     */
    @Transaction
    suspend fun clearAndSave(contacts: List<ContactTable>) {
        clearContacts()
        insert(contacts)
    }
}
