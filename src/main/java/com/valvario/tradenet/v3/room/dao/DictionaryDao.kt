package com.valvario.tradenet.v3.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.valvario.tradenet.v3.db.DictionaryTable
import oe.j_2

@Dao
interface DictionaryDao: BaseDao<DictionaryTable> {

    /**
     * Caller supplies any LIKE wildcards. The branches split on is_consumer, so UNION ALL adds no
     * duplicates; consumer words match only when is_sent = 1.
     */
    @Query("SELECT * FROM DictionaryTable WHERE word LIKE :word AND is_consumer = 0 " +
            "UNION ALL SELECT * FROM DictionaryTable WHERE word LIKE :word AND is_sent = 1 AND is_consumer = 1")
    fun getDict(word: String): j_2<List<DictionaryTable>>

    // Rows that could not be inserted (-1) are updated instead.
    suspend fun save(dict: List<DictionaryTable>) {
        insert(dict).forEachIndexed { index, l ->
            if (l == -1L) {
                update(dict[index])
            }
        }
    }
}
