package app.callback

import app.core.UserSession

/** Whether the card id is the signed-in user's own card. */
fun UserSession.isMyCard(cardId: String?): Boolean = !cardId.isNullOrEmpty() && cardId == userId.toString()
