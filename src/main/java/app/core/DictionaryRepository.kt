package app.core

import vc.DictionaryApi
import app.callback.ApiClient
import app.net.ApiClients
import com.valvario.tradenet.v3.db.DictionaryTable
import com.valvario.tradenet.v3.room.getDictionaryDao
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

object DictionaryRepository {

    /** For each dictionary type, until when its stored copy counts as fresh (fetch time plus its days). */
    private val lastUpdated = mutableMapOf<String, Long>()

    fun observeDictionary(type: String): Single<List<Pair<String, String>>> {
        // Builds the network source, paired with an empty list, then hands it with the type to the
        // stored dictionary's promiseIfEmpty.
        val network = ApiClient.request(ApiClients.createService(DictionaryApi::class.java).getDictionary(type))
                .map(type.checkUpdate(days = 5))
                .single(ArrayList<Pair<String, String>>())

        val dbDictionary = getDictionaryDao().getDict(type)
        return dbDictionary.promiseIfEmpty(network, type)
    }

    /** Maps a fetched dictionary of this type to its entries, stores them and keeps them fresh for [days] days. */
    private fun String.checkUpdate(days: Int) = Function<Map<String, String>, List<Pair<String, String>>> { map ->
        val pairs = map.toList()
        runBlocking { getDictionaryDao().save(DictionaryTable.from(pairs, this@checkUpdate)) }
        lastUpdated[this] = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days.toLong())
        pairs
    }

    /**
     * The stored entries while they are fresh; else [network], falling back to the stored entries
     * when it fails. Entries stored by an earlier run count as stale until fetched again.
     */
    private fun Single<List<DictionaryTable>>.promiseIfEmpty(network: Single<List<Pair<String, String>>>, type: String) =
        flatMap { rows ->
            val stored = rows.map { it.key to (it.value ?: "") }
            when {
                stored.isEmpty() -> network
                (lastUpdated[type] ?: 0L) > System.currentTimeMillis() -> Single.just(stored)
                else -> network.onErrorReturnItem(stored)
            }
        }
}
