/*
 * Room entity that stores string values under a composite key of type and key. The companion turns
 * key/value pairs into rows for one type. `from` only returns the rows, while `saveList` also
 * inserts them in the background on the app-wide coroutine scope.
 */
package com.valvario.tradenet.v3.db

import androidx.room.Entity
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.room.dictionaryDao
import kotlinx.coroutines.launch

/**
 * 字典表，按 type 存储键值对数据
 */
@Entity(primaryKeys = ["type", "key"])
class DictionaryTable {

    var key: String = ""
    var value: String? = null
    var type: String = ""

    companion object {
        /**
         * 在协程中批量保存字典数据到数据库
         */
        @JvmStatic
        fun saveList(pairs: List<Pair<String, String>>, type: String) {
            // Rows are built on the caller's thread before the coroutine starts.
            val list = pairs.map { p ->
                DictionaryTable().apply {
                    this.key = p.first
                    this.value = p.second
                    this.type = type
                }
            }
            // The call returns before the insert finishes. Any exception is caught and dropped, so
            // the caller never learns whether the save succeeded.
            App.appScope.launch {
                try {
                    dictionaryDao.insert(list)
                } catch (e: Exception) {
                    // 捕获异常，避免程序崩溃
                }
            }
        }

        /**
         * 根据传入的 Pair 列表和 type，构造 List<DictionaryTable>
         * @param pairs  List<Pair<key, value>>
         * @param type   数据类型
         * @return List<DictionaryTable>
         */
        @JvmStatic
        fun from(pairs: List<Pair<String, String>>, type: String): List<DictionaryTable> {
            // Builds rows without touching the database. An empty list gives an empty result.
            return pairs.map { pair ->
                DictionaryTable().apply {
                    this.key = pair.first
                    this.value = pair.second
                    this.type = type
                }
            }
        }
    }

}
