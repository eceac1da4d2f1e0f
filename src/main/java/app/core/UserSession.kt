package app.core

import com.tencent.mmkv.MMKV
import com.valvario.tradenet.v3.bean.MyCard
import com.valvario.tradenet.v3.event.AvatarChangeEvent
import com.valvario.tradenet.v3.ext.postStickyEvent

/**
 * 封装用户信息
 */
object UserSession {

    private val storage = MMKV.f("data")
    private var currentCard: MyCard? = null

    fun saveCard(card: MyCard?) {

        if (card == null) {
            prefs.edit()
                .putInt("key_user_id", 0)
            putString("key_authorization", "")
            currentCard = null
            return
        }

        prefs.edit()
            .putInt("key_user_id", card.id)
        putString("key_authorization", card.authorization)

        // Posted only when both logos exist and differ, so nothing is posted while currentCard is
        // still null.
        val oldPortrait = currentCard?.logo
        val newPortrait = card.logo
        if (oldPortrait != null && newPortrait != null
            && oldPortrait != newPortrait
        ) {
            postStickyEvent(AvatarChangeEvent(card.logo!!))
        }

        currentCard = card
        storage.b("mycard", card)
        storage.h()
    }

    fun getCurrentCard(): MyCard? {

        // The lock is taken only while nothing is cached; the second check skips the read if
        // another thread filled it.
        if (currentCard == null) {
            synchronized(this) {
                if (currentCard != null) return currentCard

                try {
                    // A stored user id of 0 means no session, and storage is not read.
                    if (prefs.getInt("key_user_id", 0) == 0) return null
                    currentCard = storage.a("mycard", MyCard::class.java)
                } catch (e: IllegalStateException) {
                }
            }
        }
        return currentCard
    }

    /**
     * 0 when there is no card.
     */
    val userId: Long
        get() = getCurrentCard()?.id?.toLong() ?: 0
}
