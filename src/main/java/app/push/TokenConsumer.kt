package app.push

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * The server's answer to a push token upload (kind 3: a new token from FirebaseMsgService,
 * kind 4: the token read when MainActivity opens).
 */
class TokenConsumer(private val token: String, private val kind: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        Log.d("TokenConsumer", "push token saved ($kind): $token")
    }
}
