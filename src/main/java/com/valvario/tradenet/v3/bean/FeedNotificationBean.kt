/*
 * Holds one feed notification with numeric ids and the related card. fullName joins the card's
 * first and last name and trims them, giving an empty string when card is null.
 */
package com.valvario.tradenet.v3.bean

import com.valvario.tradenet.v3.db.TelvaViaTable

class FeedNotificationBean {

    var id: Int = 0
    var card_id: Int = 0
    var content: String? = null
    var update_time: Any? = null
    var card: TelvaViaTable? = null
    var create_time: Long = 0
    var type: Int = 0
    var article_id: Int = 0
    var comment_like_count: Int = 0
    var article_owner_id: Int = 0

    val fullName: String
        get() = "${this.card?.first_name.orEmpty()} ${this.card?.last_name.orEmpty()}".trim()
}
