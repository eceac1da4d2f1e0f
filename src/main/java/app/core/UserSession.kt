/*
 * Keeps the signed-in user's card. saveCard writes the user id and authorization to prefs and the
 * card to the MMKV store set by init. currentCard returns an in-memory copy, decoding it from MMKV
 * the first time it is needed. init must run first, since the store is lateinit.
 */
package app.core

import app.core.PrefsStore.prefs
import app.core.PrefsStore.putString2
import com.tencent.mmkv.MMKV
import com.valvario.tradenet.v3.bean.MyCard
import com.valvario.tradenet.v3.event.AvatarChangeEvent
import com.valvario.tradenet.v3.ext.postStickyEvent

/**
 * 封装用户信息
 */
object UserSession {

    private lateinit var storage: MMKV
    private var cachedCard: MyCard? = null

    /** Called by App.onCreate: the store of the card, and no card read yet. */
    fun init(storage: MMKV) {
        this.storage = storage
        cachedCard = null
    }

    @JvmStatic
    fun saveCard(card: MyCard?) {

        // A null card resets the id to 0 and clears the authorization and the in-memory copy; the
        // MMKV entry stays as it is.
        if (card == null) {
            prefs.edit()
                .putInt("key_user_id", 0)
            putString2("key_authorization", "")
            cachedCard = null
            return
        }

        prefs.edit()
            .putInt("key_user_id", card.id)
        putString2("key_authorization", card.authorization)

        val oldPortrait = cachedCard?.logo
        val newPortrait = card.logo
        // Only a change between two non-null logos posts the sticky avatar event, so nothing is
        // posted when no card was cached yet.
        if (oldPortrait != null && newPortrait != null
            && oldPortrait != newPortrait
        ) {
            postStickyEvent(AvatarChangeEvent(card.logo!!))
        }

        cachedCard = card
        storage.encode("mycard", card)
        storage.sync()
    }

    @JvmStatic
    val currentCard: MyCard? get() {

        if (cachedCard == null) {
            synchronized(this) {
                if (cachedCard != null) return cachedCard

                try {
                    if (prefs.getInt("key_user_id", 0) == 0) return null
                    cachedCard = storage.decodeParcelable("mycard", MyCard::class.java)
                } catch (e: IllegalStateException) {
                }
            }
        }
        return cachedCard
    }

    @JvmStatic
    val userId: Long
        get() = currentCard?.id?.toLong() ?: 0
}
