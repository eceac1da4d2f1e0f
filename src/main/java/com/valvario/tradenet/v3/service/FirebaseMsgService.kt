/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages are only logged: the sender, the
 * data payload and the notification body. Each new registration token is sent to the server
 * through LoginApi.savePushToken.
 */
package com.valvario.tradenet.v3.service

import android.util.Log
import vc.LoginApi
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.daldeno.devbox.core.ext.io
import app.push.TokenConsumer
import app.net.ApiClients
import app.response.ResponseHandler

class FirebaseMsgService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d("FirebaseMsgService", "From: ${remoteMessage.from}")

        // The data map is logged only when it has entries, so a message that carries just a
        // notification skips this step.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d("FirebaseMsgService", "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d("FirebaseMsgService", "Message Notification Body: ${it.body}")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // The upload runs through the io() transformer. The result goes to a TokenConsumer built
        // from the same token, and failures go to ResponseHandler.PRINT_FIREBASE_ERROR.
        ApiClients.createService(LoginApi::class.java)
                .savePushToken(token)
                .compose(io())
                .subscribe(TokenConsumer(token, 3), ResponseHandler.PRINT_FIREBASE_ERROR)

    }

    companion object {
        const val UNSET = 0
    }
}
