@file:JvmName("UserSessionExt")

package app.callback

import app.core.UserSession

/** Whether a card id is the signed-in user's own. */
fun UserSession.Companion.isCurrentUser(cardId: String?): Boolean = cardId == getUserId().toString()
