package app.core

import vc.DictionaryApi
import app.callback.ApiClient
import app.net.ApiClients
import com.valvario.tradenet.v3.room.getDictionaryDao
import oe.j_2
import ye.w_2

object DictionaryRepository {

    private val lastUpdated = mutableMapOf<String, Long>()

    fun observeDictionary(type: String): j_2<List<Pair<String, String>>> {
        // Builds the network source, paired with an empty list, then hands it with the type to the
        // stored dictionary's promiseIfEmpty.
        val network = w_2(
            ApiClient.request(ApiClients.createService(DictionaryApi::class.java).getDictionary(type))
                .i(type.checkUpdate(days = 5)),
            ArrayList<Pair<String, String>>()
        )

        val dbDictionary = getDictionaryDao().getDict(type)
        return dbDictionary.promiseIfEmpty(network, type)
    }
}
