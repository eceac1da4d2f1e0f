/*
 * A single shared function that uploads a push token through LoginApi.savePushToken on io(). It
 * passes the reply to TokenConsumer with branch 4 and prints failures via ResponseHandler.
 */
package app.callbacks

import vc.LoginApi
import app.net.ApiClients
import app.push.TokenConsumer
import app.response.ResponseHandler
import com.daldeno.devbox.core.ext.io

object TokenUploadAction : (String) -> Unit {
    override fun invoke(token: String) {
        ApiClients.createService(LoginApi::class.java).savePushToken(token)
            .compose(io())
            .subscribe(TokenConsumer(token, 4), ResponseHandler.PRINT_ERROR)
    }
}
