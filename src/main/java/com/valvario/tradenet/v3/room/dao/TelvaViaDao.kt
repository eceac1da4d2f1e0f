/*
 * Queries, stores and deletes card rows looked up by a string id; save and clearAndSave build on
 * the inherited insert and update.
 */
package com.valvario.tradenet.v3.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.valvario.tradenet.v3.db.TelvaViaTable

@Dao
interface TelvaViaDao: BaseDao<TelvaViaTable> {

    @Query("SELECT * FROM TelvaViaTable WHERE id=:id")
    suspend fun queryById(id: String): TelvaViaTable?

    @Query("SELECT * FROM TelvaViaTable WHERE id IN (:ids)")
    suspend fun queryByIds(ids: List<String>): List<TelvaViaTable>

    @Query("""SELECT * FROM TelvaViaTable""")
    suspend fun queryAll(): List<TelvaViaTable>

    /**
     * Ties on first_name are ordered by last_name.
     */
    @Query("""SELECT * FROM TelvaViaTable ORDER BY first_name, last_name""")
    suspend fun queryAllByName(): List<TelvaViaTable>

    // A row that could not be inserted (-1) is updated instead.
    suspend fun save(telvaVia: TelvaViaTable) {
        // Under IGNORE, insert returns -1 when the card clashes with a stored row; update then
        // overwrites that row instead.
        insert(telvaVia).let { id ->
            if (id == -1L)
                update(telvaVia)
        }
    }

    @Query("""DELETE FROM TelvaViaTable WHERE id = :id""")
    suspend fun deleteCard(id: String)

    @Query("""DELETE FROM TelvaViaTable WHERE id IN (:ids)""")
    suspend fun deleteByIds(ids: List<String>)

    @Query("""DELETE FROM TelvaViaTable""")
    suspend fun clear()

    /**
     * Clearing and inserting commit together, so a failing insert leaves the old cards in place.
     */
    @Transaction
    suspend fun clearAndSave(bizCards: List<TelvaViaTable>) {
        clear()
        insert(bizCards)
    }
}
