/*
 * The REST calls of the back-end stand-in (see Backend.kt): only those the app's Retrofit interfaces and
 * uploaders make, with the fields their callers send and read.
 */
package stubs.server

import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import kotlin.math.max

class Rest(private val b: Backend) {
    private val store = b.store

    private fun <T> List<T>.page(page: Int, size: Int) = drop((max(page, 1) - 1) * size).take(size)

    private fun dialCode(region: String) =
        b.dictionaries["country_tels"]?.get(region.uppercase())?.substringAfter("(+")?.removeSuffix(")")
            ?: throw ApiError(7001, "Unknown country or region $region")

    private fun phoneOf(call: Backend.Call): Pair<String, String> {
        val region = call.required("country_region").uppercase()
        val phone = call.required("phone").filter { it.isDigit() }
        dialCode(region)
        if (phone.length !in 4..20) throw ApiError(7002, "Please enter a valid phone number")
        return region to phone
    }

    private fun Backend.Call.signIn(user: User, isLogin: Boolean): Map<String, Any?> =
        store.card(user, user, store.signIn(user)).also { it["is_login"] = isLogin }

    private fun Backend.Call.myCard() = store.card(user, user, token)

    private fun profileChanged(user: User) {
        user.updatedAt = now()
        b.chat.infoChanged(user)
    }

    fun register() {
        account()
        cards()
        groups()
        feed()
        chat()
        media()
        b.route("GET", "dic/{type}", auth = false) { b.dictionaries[param("type")] ?: throw ApiError(8005, "No such dictionary") }
        // SmartyStreets' US Autocomplete Pro (its server can't be had; the app's client reaches it through the
        // server setting): the company addresses of the cards held here that begin with the search, within
        // the cities and states the lookup names (';'-separated), as its JSON gives them.
        b.route("GET", "lookup", auth = false) {
            val search = required("search").lowercase()
            fun filter(name: String) = param(name).split(';').map { it.trim().lowercase() }.filter { it.isNotEmpty() }
            val (cities, states) = filter("include_only_cities") to filter("include_only_states")
            fun Map<String, Any?>.text(key: String) = this[key]?.toString().orEmpty()
            // Each suggestion has an empty secondary and an entries count of 0. The real
            // Autocomplete Pro service puts the unit designator in secondary and counts, under
            // entries, the secondary addresses found at that street line.
            val suggestions = store.users.values.map { it.profile }
                .filter { it.text("company_address").lowercase().startsWith(search) }
                .filter { (cities.isEmpty() || it.text("city").lowercase() in cities) && (states.isEmpty() || it.text("province").lowercase() in states) }
                .map { linkedMapOf("street_line" to it.text("company_address"), "secondary" to "", "city" to it.text("city"),
                    "state" to it.text("province"), "zipcode" to it.text("zip"), "entries" to 0) }
                .distinct().take(int("max_results", 10))
            MockResponse().setHeader("Content-Type", "application/json").setBody(b.gson.toJson(mapOf("suggestions" to suggestions)))
        }
        b.route("GET", "v1/get_update_tip", auth = false) {
            linkedMapOf("build_number" to b.latestBuild, "content" to b.updateNote, "device" to int("device"))
        }
        b.route("GET", "staticHtml", auth = false) {
            linkedMapOf("settingsUserAgreement" to "user_agreement", "settingsPrivacyPolicy" to "privacy_policy",
                "settingsAntiSpamPolicy" to "anti_spam_policy", "webLoginIn" to "web_login", "settingsUserGuide" to "user_guide")
                .mapValues { "${b.baseUrl}static/${it.value}" }
        }
        b.route("GET", "static/{page}", auth = false) {
            val title = param("page").replace('_', ' ').replaceFirstChar { it.uppercase() }
            b.file("<html><head><title>$title</title></head><body><h1>$title</h1><p>Served by the DoveCard back-end stand-in.</p></body></html>"
                .toByteArray(), "text/html; charset=utf-8")
        }
        b.route("GET", "stand-in/sms_code", auth = false) { b.gateways.smsCode(required("country_region"), required("phone")) }
        b.route("GET", "stand-in/email_code", auth = false) { b.gateways.emailCode(required("email")) }
    }

    private fun account() {
        b.route("POST", "send_sms_code", auth = false) {
            val (region, phone) = phoneOf(this)
            b.gateways.sendSms(region, phone)
            null
        }
        b.route("POST", "login_or_register", auth = false) {
            val (region, phone) = phoneOf(this)
            if (!b.gateways.checkSms(region, phone, param("code"))) throw ApiError(30, "The verification code is not correct")
            val existing = store.users.values.firstOrNull { it.region == region && it.mobile == phone }
            if (existing == null && param("first_name").isEmpty()) throw ApiError(8026, "A first name is required to sign up")
            b.gateways.useSms(region, phone)
            if (existing != null) return@route signIn(existing, true)
            signIn(store.newUser(region, phone, param("first_name")), false)
        }
        // the last step of the sign-up link (dovecard://app/register?...): the link names the phone, the user gives a first name
        b.route("POST", "register_by_phone", auth = false) {
            val (region, phone) = phoneOf(this)
            if (store.users.values.any { it.region == region && it.mobile == phone }) throw ApiError(8029, "This phone number already has an account")
            signIn(store.newUser(region, phone, required("first_name")), false)
        }
        b.route("POST", "reg", auth = false) {
            val email = required("email").lowercase()
            val device = required("token")
            if (store.users.values.any { it.deviceToken == device }) throw ApiError(8027, "This device already has an account")
            val user = store.newUser(firstName = required("first_name"))
            user.profile["email"] = email
            user.deviceToken = device
            user.invitedBy = store.users.values.firstOrNull { it.invitationCode == param("invite_code").uppercase() }?.id
            signIn(user, false)
        }
        b.route("POST", "login", auth = false) {
            val device = required("token")
            signIn(store.users.values.firstOrNull { it.deviceToken == device } ?: throw ApiError(8028, "No account on this device"), true)
        }
        b.route("POST", "google_login", auth = false) {
            val claims = b.gateways.googleClaims(required("id_token"))
            val existing = store.users.values.firstOrNull { it.googleSubject == claims["sub"] }
            if (existing != null) return@route signIn(existing, true)
            val user = store.newUser(firstName = claims["given_name"] ?: claims["name"] ?: "")
            user.googleSubject = claims["sub"]
            user.profile["last_name"] = claims["family_name"] ?: ""
            user.profile["email"] = claims["email"] ?: ""
            if (claims["email_verified"] == "true") user.verifiedEmail = claims["email"]
            signIn(user, false)
        }
        b.route("POST", "v1/login_out") { store.sessions.remove(token); null }
        b.route("POST", "save_push_token") { user.pushToken = required("token"); null }
        b.route("POST", "apply_edit_phone_num") {
            val (region, phone) = phoneOf(this)
            val owner = store.users.values.firstOrNull { it.region == region && it.mobile == phone }
            if (owner === user) throw ApiError(7007, "+${dialCode(region)} $phone is already your phone number")
            if (owner != null) throw ApiError(7006, "+${dialCode(region)} $phone is used by another account")
            b.gateways.sendSms(region, phone)
            null
        }
        b.route("POST", "exe_edit_phone_num") {
            val (region, phone) = phoneOf(this)
            if (!b.gateways.checkSms(region, phone, param("code"))) throw ApiError(30, "The verification code is not correct")
            if (store.users.values.any { it !== user && it.region == region && it.mobile == phone }) {
                throw ApiError(7006, "+${dialCode(region)} $phone is used by another account")
            }
            b.gateways.useSms(region, phone)
            user.region = region
            user.mobile = phone
            user.profile["phone_country_code"] = region
            user.profile["phone"] = phone
            profileChanged(user)
            myCard()
        }
        val emailStatus: Backend.Call.() -> Int = {
            val email = required("email")
            when {
                email.equals(user.verifiedEmail, true) -> 1
                store.users.values.any { it.verifiedEmail.equals(email, true) } -> 2
                else -> 0
            }
        }
        b.route("POST", "v1/check_email", handler = emailStatus)
        b.route("POST", "check_email", handler = emailStatus)
        b.route("POST", "send_verification_code") {
            b.gateways.sendEmail(required("email"))
            60
        }
        b.route("POST", "v1/verify_email") {
            val email = required("email").lowercase()
            if (!b.gateways.checkEmail(email, param("code"))) throw ApiError(30, "The verification code is not correct")
            b.gateways.useEmail(email)
            store.users.values.filter { it.verifiedEmail.equals(email, true) }.forEach { it.verifiedEmail = null }
            user.verifiedEmail = email
            user.profile["email"] = email
            profileChanged(user)
            myCard()
        }
        b.route("POST", "v1/update_profile") {
            required("first_name")
            for (field in Store.PROFILE_FIELDS) {
                user.profile[field] = param(field)
            }
            user.profile["industry"] = int("industry")
            profileChanged(user)
            null
        }
        b.route("POST", "save_profile") {
            for (field in listOf("first_name", "last_name", "company_name", "email")) {
                if (param(field).isNotEmpty()) user.profile[field] = param(field)
            }
            profileChanged(user)
            null
        }
        b.route("POST", "feedBack") {
            store.feedback += linkedMapOf("card_id" to user.id, "subject" to required("subject"), "content" to required("content"), "time" to now())
            null
        }
        b.route("GET", "get_notify_list") {
            val page = user.notices.asReversed().page(int("page", 1), 20)
            val result = linkedMapOf("data" to page.map { linkedMapOf("id" to it.id, "msg" to it.msg, "time" to it.time, "is_read" to if (it.read) 1 else 0) },
                "unread_flag" to user.notices.any { !it.read }, "server_time" to now())
            page.forEach { it.read = true }
            result
        }
        b.route("GET", "all_red_point_num") {
            linkedMapOf("new_collect_card_num" to user.collected.values.count { !it.seen },
                "new_exchange_request_num" to user.requests.values.count { !it.seen },
                "sys_unread_flag" to user.notices.any { !it.read })
        }
        b.route("POST", "save_contacts") {
            JsonParser.parseString(required("contacts")).asJsonArray.forEach { element ->
                val c = element.asJsonObject
                val contact = LinkedHashMap<String, Any?>()
                c.entrySet().forEach { (k, v) -> contact[k] = if (v.isJsonArray) v.asJsonArray.map { it.asString } else if (v.isJsonNull) null else v.asString }
                // a contact sent again (same contact_id) keeps its server id and invitation state
                val old = user.contacts.firstOrNull { it["contact_id"] == contact["contact_id"] }
                contact["pk_id"] = old?.get("pk_id") ?: store.nextId()
                contact["send_invitation"] = old?.get("send_invitation") ?: 0
                if (old == null) user.contacts += contact else user.contacts[user.contacts.indexOf(old)] = contact
            }
            user.contacts
        }
        b.route("GET", "get_contacts") { user.contacts }
        b.route("POST", "send_invite") {
            val ids = ids("pk_ids").toSet()
            user.contacts.filter { (it["pk_id"] as Int) in ids }.forEach {
                it["send_invitation"] = 1
                println("[stand-in] invitation from ${user.name} to ${it["emails"] ?: it["phones"]} (not sent: no mail here)")
            }
            null
        }
    }

    private fun cards() {
        val detail: Backend.Call.() -> Any? = {
            // no card id (the older my-card screen asks so) is the caller's own card
            val card = if (param("card_id").isEmpty()) user else store.user(required("card_id"))
            if (card === user) myCard() else store.card(card, user)
        }
        b.route("GET", "detail", handler = detail)
        b.route("GET", "detail_batch") { ids("card_ids").mapNotNull { store.users[it] }.map { if (it === user) myCard() else store.card(it, user) } }
        b.route("GET", "collect_list") {
            val result = linkedMapOf(
                "collected_cards" to user.collected.keys.reversed().mapNotNull { store.users[it] }.map { store.card(it, user) },
                "card_trash_num" to user.trash.count { it.type == 1 },
                "new_collect_card_num" to user.collected.values.count { !it.seen },
                "new_exchange_request_num" to user.requests.values.count { !it.seen })
            user.collected.values.forEach { it.seen = true }
            result
        }
        b.route("GET", "verified_collect_list") { store.connections(user).map { store.card(it, user) } }
        b.route("POST", "collect") {
            ids("card_ids").forEach { store.exchange(user, store.user(it), param("location")) }
            null
        }
        b.route("POST", "del_collect") { ids("card_ids").forEach { store.removeCollected(user, it) }; null }
        b.route("POST", "grade_note") {
            val grade = int("grade")
            if (grade !in 0..5) throw ApiError(4002, "The rating is from 0 to 5")
            ids("collect_card_ids").forEach { id ->
                (user.collected[id] ?: user.requests[id])?.let { it.grade = grade; it.note = param("note") }
            }
            null
        }
        b.route("GET", "post_list") {
            val result = linkedMapOf(
                "data" to user.requests.keys.reversed().mapNotNull { store.users[it] }.map { store.card(it, user) },
                "exchange_trash_num" to user.trash.count { it.type == 0 })
            user.requests.values.forEach { it.seen = true }
            result
        }
        b.route("POST", "send_post") {
            ids("receive_card_ids").forEach { store.sendCard(user, store.user(it), param("location")) }
            null
        }
        b.route("POST", "accept_exchange") {
            val other = store.user(required("card_id"))
            if (!user.requests.containsKey(other.id)) throw ApiError(8010, "This exchange request is gone")
            store.exchange(user, other, param("location"))
            store.card(other, user)
        }
        b.route("POST", "reject_exchange") { store.removeRequest(user, store.user(required("card_id")).id); null }
        b.route("POST", "del_post") { ids("card_ids").forEach { store.removeRequest(user, it) }; null }
        b.route("GET", "trash_list") {
            val type = int("trash_type")
            user.trash.filter { it.type == type }.asReversed().mapNotNull { item ->
                store.users[item.cardId]?.let { store.card(it, user).apply { store.entry(this, item.entry); put("trash_id", item.id.toString()) } }
            }
        }
        b.route("POST", "recover_trash") { store.recover(user, int("trash_id")); null }
        b.route("POST", "clear_all_trash") { val type = int("trash_type"); user.trash.removeAll { it.type == type }; null }
        b.route("POST", "v1/scan") {
            val code = required("code").trim().uppercase()
            val owner = store.users.values.firstOrNull { it.qrCode == code }
            val group = store.groups[code]
            when {
                owner === user -> linkedMapOf("type" to 11)
                owner != null -> {
                    val isNew = store.exchange(user, owner, "Scan")
                    linkedMapOf("type" to if (isNew) 13 else 12, "card" to store.card(owner, user))
                }
                group == null -> linkedMapOf("type" to 10)
                user.id in group.members -> linkedMapOf("type" to 23, "group" to store.groupJson(group, user))
                now() > group.expireAt -> linkedMapOf("type" to 20)
                group.members.size >= Store.GROUP_LIMIT -> linkedMapOf("type" to 22, "group" to store.groupJson(group, user))
                else -> {
                    group.members += user.id
                    group.chat.members += user.id
                    linkedMapOf("type" to 21, "group" to store.groupJson(group, user))
                }
            }
        }
        val shareText: Backend.Call.() -> Any? = {
            "${user.name} would like to exchange business cards with you on DoveCard: ${b.baseUrl}v1/scan/${user.qrCode}"
        }
        b.route("GET", "v3.7/get_share_text", handler = shareText)
    }

    private fun groups() {
        b.route("POST", "group/create") {
            val ids = (values("card_id[]") + values("card_id")).mapNotNull { it.toIntOrNull() }
            store.groupJson(store.createGroup(user, required("name"), ids), user)
        }
        fun Backend.Call.joined() = store.groups.values.filter { user.id in it.members }.reversed()
        b.route("GET", "group/joined_list") { joined().page(int("page", 1), 20).map { store.groupJson(it, user) } }
        b.route("GET", "group/joined_count") { joined().size }
        b.route("GET", "group/detail") {
            val group = store.groups[required("id").uppercase()] ?: throw ApiError(8020, "This group does not exist")
            if (user.id !in group.members) throw ApiError(8021, "You are not in this group")
            store.groupJson(group, user)
        }
    }

    private fun Backend.Call.chatGroup(): ChatGroup {
        val group = store.chatGroups[param("id").toIntOrNull()] ?: throw ApiError(8020, "This group does not exist")
        if (user.id !in group.members) throw ApiError(8021, "You are not in this group")
        return group
    }

    private fun chat() {
        b.route("GET", "g_chats/{id}/members") { chatGroup().members.mapNotNull { store.users[it] }.map { store.card(it, user) } }
        b.route("PUT", "g_chats/{id}") {
            val group = chatGroup()
            if (param("rid").isNotEmpty() && param("rid") != group.rid) throw ApiError(8022, "The room does not match the group")
            group.name = required("name")
            if (param("photo").isNotEmpty()) group.photo = param("photo")
            store.chatGroupJson(group)
        }
        b.route("POST", "g_chats/{id}/members") {
            val group = chatGroup()
            ids("uids").filter { it in store.users }.forEach { group.members += it }
            null
        }
        b.route("POST", "g_chats/{id}/kick_members") {
            val group = chatGroup()
            val ids = ids("uids")
            if (ids.any { it != user.id } && group.ownerId != user.id) throw ApiError(8023, "Only the group owner can remove members")
            group.members.removeAll(ids.toSet())
            if (group.members.isEmpty()) store.chatGroups.remove(group.id)
            else if (group.ownerId !in group.members) group.ownerId = group.members.first()
            null
        }
        b.route("POST", "chat/save_room_log") {
            val group = store.chatGroups.values.firstOrNull { it.rid == required("room_id") }
                ?: throw ApiError(8020, "This group does not exist")
            ids("card_ids").forEach {
                group.logs += linkedMapOf("id" to store.nextId(), "type" to int("type"), "time" to now(), "leave_msg" to "", "cid" to it, "room_id" to group.rid)
            }
            null
        }
    }

    private fun feed() {
        b.route("GET", "article/feed/list") {
            store.articles.values.filter {
                store.canSee(user, it) && (it.ownerId == user.id || (user.collected.containsKey(it.ownerId) && it.ownerId !in user.unfollowed))
            }.reversed().page(int("page", 1), 10).map { store.articleJson(it, user) }
        }
        b.route("GET", "article/details") { store.articleJson(store.article(user, required("articleId")), user) }
        b.route("POST", "article/save") {
            val a = Article(store.nextId(), user.id, param("content"), param("video"), param("pictures"), int("type"), null)
            if (a.content.isEmpty() && a.video.isEmpty() && a.pictures.isEmpty()) throw ApiError(8061, "A post needs a text, pictures or a video")
            store.articles[a.id] = a
            null
        }
        b.route("POST", "article/share") {
            val origin = store.article(user, required("share_aid"))
            val a = Article(store.nextId(), user.id, param("content"), "", "", int("type"), origin.id)
            store.articles[a.id] = a
            store.feedNotice(origin.ownerId, user, 4, origin, a.content)
            null
        }
        fun Backend.Call.own(): Article {
            val a = store.article(user, param("articleId").ifEmpty { param("article_id") })
            if (a.ownerId != user.id) throw ApiError(8062, "This is not your post")
            return a
        }
        b.route("POST", "article/update") {
            val a = own()
            a.content = param("content")
            a.type = int("type")
            if (values("video").isNotEmpty()) a.video = param("video")
            if (values("pictures").isNotEmpty()) a.pictures = param("pictures")
            a.updatedAt = now()
            null
        }
        b.route("POST", "article/delete") { own().deleted = true; null }
        b.route("POST", "article/like") {
            val a = store.article(user, required("articleId"))
            if (!a.likes.remove(user.id)) {
                a.likes += user.id
                store.feedNotice(a.ownerId, user, 2, a, "")
            }
            linkedMapOf("like_flag" to (user.id in a.likes), "like_count" to a.likes.size)
        }
        fun Backend.Call.comment(a: Article) =
            a.comments.firstOrNull { it.id.toString() == required("commentId") } ?: throw ApiError(8063, "This comment has been deleted")
        b.route("GET", "article/comment/list") {
            val a = store.article(user, required("articleId"))
            a.comments.asReversed().page(int("page", 1), 20).map { store.commentJson(it, a, user) }
        }
        b.route("POST", "article/comment/add") {
            val a = store.article(user, required("articleId"))
            val c = Comment(store.nextId(), a.id, user.id, required("content"))
            a.comments += c
            store.feedNotice(a.ownerId, user, 1, a, c.content)
            linkedMapOf("comment_id" to c.id, "comment_count" to a.comments.size)
        }
        b.route("POST", "article/comment/like") {
            val a = store.article(user, required("articleId"))
            val c = comment(a)
            if (!c.likes.remove(user.id)) {
                c.likes += user.id
                store.feedNotice(c.ownerId, user, 3, a, c.content, c.likes.size)
            }
            linkedMapOf("like_flag" to (user.id in c.likes), "like_count" to c.likes.size)
        }
        b.route("POST", "article/comment/update") {
            val a = store.article(user, required("articleId"))
            val c = comment(a)
            if (c.ownerId != user.id) throw ApiError(8064, "This is not your comment")
            c.content = required("content")
            c.updatedAt = now()
            c.id
        }
        b.route("POST", "article/comment/delete") {
            val a = store.article(user, required("articleId"))
            val c = comment(a)
            if (c.ownerId != user.id && a.ownerId != user.id) throw ApiError(8064, "This is not your comment")
            a.comments.remove(c)
            linkedMapOf("comment_id" to c.id, "comment_count" to a.comments.size)
        }
        b.route("POST", "article/follow/author") {
            val owner = store.user(required("ownerId"))
            if (!user.unfollowed.remove(owner.id)) user.unfollowed += owner.id
            linkedMapOf("is_unfollow" to (owner.id in user.unfollowed))
        }
        b.route("GET", "article/get_notification_list") {
            val page = user.feedNotices.asReversed().page(int("page", 1), 20)
            page.forEach { it.read = true }
            page.map { n ->
                linkedMapOf("id" to n.id, "card_id" to n.actorId, "content" to n.content, "update_time" to n.time,
                    "card" to store.users[n.actorId]?.let { store.card(it, user) }, "create_time" to n.time, "type" to n.type,
                    "article_id" to n.articleId, "comment_like_count" to n.commentLikes, "article_owner_id" to n.articleOwner)
            }
        }
        b.route("GET", "article/get_notification_count") { user.feedNotices.count { !it.read } }
        b.route("GET", "getSysNotice") { linkedMapOf("id" to if (store.sysNotice.isEmpty()) 0 else 1, "content" to store.sysNotice) }
    }

    private fun contentType(part: Backend.Part): String {
        part.contentType?.takeIf { !it.startsWith("*/") && it.isNotBlank() }?.let { return it }
        return when (part.filename.orEmpty().substringAfterLast('.').lowercase()) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp4" -> "video/mp4"
            "mov" -> "video/quicktime"
            "m4a", "aac" -> "audio/mp4"
            "amr" -> "audio/amr"
            "pdf" -> "application/pdf"
            "txt" -> "text/plain"
            else -> "application/octet-stream"
        }
    }

    private fun Backend.Call.upload(): Upload {
        val part = parts.firstOrNull() ?: throw ApiError(4001, "file is required")
        val ext = part.filename.orEmpty().substringAfterLast('.', "").lowercase().filter { it.isLetterOrDigit() }.take(8)
        val name = store.randomCode(16, "0123456789abcdef") + if (ext.isEmpty()) "" else ".$ext"
        val upload = Upload(store.nextId(), name, user.id, part.filename.orEmpty(), contentType(part), part.bytes)
        store.uploads[name] = upload
        return upload
    }

    private fun media() {
        b.route("POST", "upload/image") { upload().name }
        b.route("POST", "upload/video") { upload().name }
        b.route("POST", "chat/image") { "${b.baseUrl}chat/image/${upload().name}" }
        b.route("POST", "chat/voice") { "${b.baseUrl}chat/voice/${upload().name}" }
        b.route("POST", "chat/video") {
            val u = upload()
            linkedMapOf("url" to "${b.baseUrl}chat/video/${u.name}", "size" to u.bytes.size, "thumb" to "")
        }
        b.route("POST", "cloud_folder/files") {
            val u = upload()
            linkedMapOf("real_name" to u.realName, "unique_name" to u.name, "create_time" to u.time, "file_size" to u.bytes.size)
        }
        b.route("GET", "cloud_folder/files") {
            val files = store.uploads.values.filter { it.ownerId == user.id && it.realName.isNotEmpty() }.let { list ->
                when (int("orderType")) {
                    1 -> list.sortedBy { it.realName.lowercase() }
                    2 -> list.sortedByDescending { it.bytes.size }
                    else -> list.reversed()
                }
            }
            // the app counts these pages from 0
            (if (param("page").isEmpty()) files else files.page(int("page", 0) + 1, 20)).map {
                linkedMapOf("id" to it.id, "uid" to it.ownerId, "unique_name" to it.name, "real_name" to it.realName,
                    "file_size" to it.bytes.size, "path" to "${b.baseUrl}cloud_folder/files/${it.name}?uid=${it.ownerId}",
                    "create_time" to it.time.toString())
            }
        }
        val serve: Backend.Call.() -> Any? = {
            val upload = store.uploads[param("name")]
            val owner = param("uid").ifEmpty { param("owner") }
            if (upload == null || (owner.isNotEmpty() && owner != upload.ownerId.toString())) MockResponse().setResponseCode(404)
            else b.file(upload.bytes, upload.contentType)
        }
        for (path in listOf("image/{type}/{name}", "img/{owner}/{name}", "video/{owner}/{name}", "chat/{kind}/{name}", "cloud_folder/files/{name}")) {
            b.route("GET", path, auth = false, handler = serve)
        }
    }
}
