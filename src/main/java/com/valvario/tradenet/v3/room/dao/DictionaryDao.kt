package com.valvario.tradenet.v3.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.valvario.tradenet.v3.db.DictionaryTable
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

@Dao
interface DictionaryDao: BaseDao<DictionaryTable> {

    /**
     * The stored entries of the dictionary type [word]; the caller supplies any LIKE wildcards.
     */
    @Query("SELECT * FROM DictionaryTable WHERE type LIKE :word")
    suspend fun queryDict(word: String): List<DictionaryTable>

    /** [queryDict] as a Single (Room's RxJava module isn't served here). */
    fun getDict(word: String): Single<List<DictionaryTable>> = rxSingle { queryDict(word) }

    // Rows that could not be inserted (-1) are updated instead.
    suspend fun save(dict: List<DictionaryTable>) {
        insert(dict).forEachIndexed { index, l ->
            if (l == -1L) {
                update(dict[index])
            }
        }
    }
}
