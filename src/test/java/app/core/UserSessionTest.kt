/*
 * Checks that UserSession persists the signed-in card through MMKV. A fresh init on the "data"
 * store must read back the card, the user id and the authorization token. Saving null must leave
 * no card and an empty token after another init.
 */
package app.core

import com.tencent.mmkv.MMKV
import com.valvario.tradenet.v3.bean.MyCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserSessionTest {

    @Test
    fun theSignedInCardOutlivesARestartUntilItIsCleared() {
        // Saving the card also stores its authorization under key_authorization, as the check
        // below it shows.
        UserSession.saveCard(MyCard().apply { id = 42; first_name = "Ann"; authorization = "token-1" })

        // a new start reads the card back from storage
        UserSession.init(MMKV.mmkvWithID("data"))
        assertEquals("Ann", UserSession.currentCard?.first_name)
        // The card's Int id 42 comes back as the Long user id.
        assertEquals(42L, UserSession.userId)
        assertEquals("token-1", PrefsStore.getString("key_authorization", ""))

        // Null clears both the card and the stored token.
        UserSession.saveCard(null)
        UserSession.init(MMKV.mmkvWithID("data"))
        assertNull(UserSession.currentCard)
        assertEquals("", PrefsStore.getString("key_authorization", ""))
    }
}
