/*
 * The back-end stand-in's data, kept in memory (see Backend.kt): accounts and their cards, the cards each
 * user collected or was sent (exchange requests), trash, card groups and chat groups, the feed and the
 * uploads. Every answer is built from this state; nothing is stored on disk.
 */
package stubs.server

import java.security.SecureRandom

fun now() = System.currentTimeMillis() / 1000

class ApiError(val code: Int, override val message: String) : RuntimeException(message)

/** One account; its card is [profile] (the card's own fields by their JSON names) and [id]. */
class User(val id: Int, var region: String, var mobile: String) {
    val profile = LinkedHashMap<String, Any?>()
    var qrCode = ""
    var invitationCode = ""
    var invitedBy: Int? = null
    var verifiedEmail: String? = null
    var deviceToken: String? = null
    var googleSubject: String? = null
    var pushToken: String? = null
    val createdAt = now()
    var updatedAt = now()
    /** Cards this user keeps, by card id. */
    val collected = LinkedHashMap<Int, Entry>()
    /** Cards sent to this user and not yet accepted (exchange requests), by card id. */
    val requests = LinkedHashMap<Int, Entry>()
    val trash = ArrayList<TrashItem>()
    val unfollowed = HashSet<Int>()
    val notices = ArrayList<Notice>()
    val feedNotices = ArrayList<FeedNotice>()
    val contacts = ArrayList<MutableMap<String, Any?>>()

    val name get() = "${profile["first_name"] ?: ""} ${profile["last_name"] ?: ""}".trim()
}

/** A card as one user holds it: when and where it came, the rating and note, and whether it was seen. */
class Entry(var location: String = "", var group: CardGroup? = null, var seen: Boolean = false) {
    var time = now()
    var grade = 0
    var note = ""
}

/** type 0: a removed exchange request, 1: a removed contact. */
class TrashItem(val id: Int, val type: Int, val cardId: Int, val entry: Entry)

class Notice(val id: Int, val msg: String) {
    val time = now()
    var read = false
}

/** type 1: commented, 2: liked a post, 3: liked a comment, 4: shared a post. */
class FeedNotice(val id: Int, val actorId: Int, val type: Int, val articleId: Int, val articleOwner: Int, val content: String) {
    val time = now()
    var read = false
    var commentLikes = 0
}

class CardGroup(val code: String, var name: String, val ownerId: Int, val chat: ChatGroup) {
    val createdAt = now()
    val expireAt = createdAt + 24 * 3600
    val members = LinkedHashSet<Int>()
}

class ChatGroup(val id: Int, val rid: String, var name: String, var ownerId: Int) {
    var photo = ""
    val createdAt = now()
    val members = LinkedHashSet<Int>()
    val logs = ArrayList<Map<String, Any?>>()
}

/** type 0: public, 1: connections only; [shareOf] is the shared post's id. */
class Article(val id: Int, val ownerId: Int, var content: String, var video: String, var pictures: String, var type: Int, val shareOf: Int?) {
    val createdAt = now()
    var updatedAt = createdAt
    var deleted = false
    val likes = LinkedHashSet<Int>()
    val comments = ArrayList<Comment>()
}

class Comment(val id: Int, val articleId: Int, val ownerId: Int, var content: String) {
    val createdAt = now()
    var updatedAt = createdAt
    val likes = LinkedHashSet<Int>()
}

class Upload(val id: Int, val name: String, val ownerId: Int, val realName: String, val contentType: String, val bytes: ByteArray) {
    val time = now()
}

class Store(private val backend: Backend) {
    val users = LinkedHashMap<Int, User>()
    val sessions = HashMap<String, Int>()
    val groups = LinkedHashMap<String, CardGroup>()
    val chatGroups = LinkedHashMap<Int, ChatGroup>()
    val articles = LinkedHashMap<Int, Article>()
    val uploads = LinkedHashMap<String, Upload>()
    val feedback = ArrayList<Map<String, Any?>>()
    /** The system notice getSysNotice shows; "" for none. A test or an operator sets it. */
    var sysNotice = ""
    private var lastId = 0
    private val random = SecureRandom()

    /** One sequence numbers users, chat rooms, posts and the rest, so a chat group's room id never equals a user's. */
    fun nextId() = ++lastId

    fun randomCode(length: Int, alphabet: String = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"): String =
        (0 until length).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")

    private fun freeCode(length: Int): String {
        while (true) {
            val code = randomCode(length)
            if (code !in groups && users.values.none { it.qrCode == code || it.invitationCode == code }) return code
        }
    }

    fun newUser(region: String = "", mobile: String = "", firstName: String = ""): User {
        val user = User(nextId(), region.uppercase(), mobile)
        user.qrCode = freeCode(9)
        user.invitationCode = freeCode(6)
        PROFILE_FIELDS.forEach { user.profile[it] = "" }
        user.profile["first_name"] = firstName
        user.profile["phone_country_code"] = user.region
        user.profile["phone"] = mobile
        users[user.id] = user
        return user
    }

    fun user(id: Any?): User = id.toString().trim().toIntOrNull()?.let { users[it] } ?: throw ApiError(8004, "This card does not exist")

    fun signIn(user: User): String {
        val token = randomCode(32, "0123456789abcdef")
        sessions[token] = user.id
        return token
    }

    fun isConnected(a: User, b: User) = a.collected.containsKey(b.id) && b.collected.containsKey(a.id)

    fun connections(user: User) = user.collected.keys.mapNotNull { users[it] }.filter { isConnected(user, it) }

    /** [u]'s card as [viewer] sees it; the owner's own card carries the session [token]. */
    fun card(u: User, viewer: User?, token: String? = null): MutableMap<String, Any?> {
        val m = LinkedHashMap<String, Any?>(u.profile)
        m["id"] = u.id
        m["qr_code"] = u.qrCode
        m["phone_num"] = u.profile["phone"]
        m["invitation_code"] = u.invitationCode
        val email = u.profile["email"]?.toString()
        m["is_web_user"] = if (!email.isNullOrEmpty() && email.equals(u.verifiedEmail, true)) 1 else 0
        m["industry_name"] = backend.dictionaries["industries"]?.get(u.profile["industry"]?.toString()) ?: ""
        m["country_name"] = backend.dictionaries["countries"]?.get(u.profile["country"]?.toString()) ?: u.profile["country"]
        m["updated_at"] = u.updatedAt.toString()
        m["created_at"] = u.createdAt.toString()
        if (viewer == null || viewer === u) {
            m["tel_country_code"] = u.region
            m["mobile"] = u.mobile
            m["authorization"] = token
        } else {
            m["isCollectedByTarget"] = if (u.collected.containsKey(viewer.id)) 1 else 0
            m["is_unfollow"] = u.id in viewer.unfollowed
            (viewer.collected[u.id] ?: viewer.requests[u.id])?.let { entry(m, it) }
        }
        return m
    }

    fun entry(m: MutableMap<String, Any?>, e: Entry) {
        m["time"] = e.time.toString()
        m["grade"] = e.grade
        m["note"] = e.note
        m["location"] = e.location
        m["original_group_id"] = e.group?.code
        m["original_group_name"] = e.group?.name
    }

    fun notice(to: User, html: String) {
        to.notices += Notice(nextId(), html)
    }

    private fun link(u: User) = "<a href=\"${backend.origin}/app/detail?card_id=${u.id}\">${u.name}</a>"

    /**
     * [me] takes [other]'s card. A request [other] had sent to [me] is accepted by it: [other] takes
     * [me]'s card too. Otherwise [other] gets [me]'s card as an exchange request, unless already kept.
     * Returns true when the card is new to [me].
     */
    fun exchange(me: User, other: User, location: String, group: CardGroup? = null): Boolean {
        if (me === other) return false
        val request = me.requests.remove(other.id)
        val isNew = !me.collected.containsKey(other.id)
        if (isNew) me.collected[other.id] = (request ?: Entry(location, group)).also { it.seen = true; it.time = now() }
        if (request != null) {
            if (!other.collected.containsKey(me.id)) other.collected[me.id] = Entry(request.location, request.group)
            other.requests.remove(me.id)
            notice(other, "${link(me)} accepted your business card.")
        } else if (!other.collected.containsKey(me.id) && !other.requests.containsKey(me.id)) {
            other.requests[me.id] = Entry(location, group)
            notice(other, "${link(me)} sent you a business card.")
        }
        if ((isNew || request != null) && isConnected(me, other)) backend.chat.relationChanged(me, other, 1)
        return isNew
    }

    /** [me] sends [me]'s card to [other] as an exchange request. */
    fun sendCard(me: User, other: User, location: String) {
        if (me === other || other.collected.containsKey(me.id) || other.requests.containsKey(me.id)) return
        other.requests[me.id] = Entry(location)
        notice(other, "${link(me)} sent you a business card.")
    }

    fun removeCollected(me: User, cardId: Int) {
        val entry = me.collected.remove(cardId) ?: return
        me.trash += TrashItem(nextId(), 1, cardId, entry)
        users[cardId]?.let { other -> if (other.collected.containsKey(me.id)) backend.chat.relationChanged(me, other, 0) }
    }

    fun removeRequest(me: User, cardId: Int) {
        val entry = me.requests.remove(cardId) ?: return
        me.trash += TrashItem(nextId(), 0, cardId, entry)
    }

    fun recover(me: User, trashId: Int) {
        val item = me.trash.firstOrNull { it.id == trashId } ?: throw ApiError(8011, "Not in the trash")
        me.trash.remove(item)
        val other = users[item.cardId] ?: return
        if (item.type == 0) {
            if (!me.collected.containsKey(other.id)) me.requests[other.id] = item.entry
        } else if (!me.collected.containsKey(other.id)) {
            me.collected[other.id] = item.entry
            me.requests.remove(other.id)
            if (isConnected(me, other)) backend.chat.relationChanged(me, other, 1)
        }
    }

    fun groupJson(g: CardGroup, viewer: User) = linkedMapOf(
        "id" to g.code, "code" to g.code, "name" to g.name, "type" to 1, "owner_id" to g.ownerId,
        "create_time" to g.createdAt, "expire_at" to g.expireAt.toString(), "is_expired" to if (now() > g.expireAt) 1 else 0,
        "member_count" to g.members.size, "max_member" to GROUP_LIMIT, "gcid" to g.chat.id, "rid" to g.chat.rid,
        "cards" to g.members.filter { it != viewer.id }.mapNotNull { users[it] }.map { card(it, viewer) }
    )

    fun chatGroupJson(g: ChatGroup) = linkedMapOf(
        "id" to g.id.toString(), "gcid" to g.id, "rid" to g.rid, "name" to g.name, "photo" to g.photo,
        "owner_id" to g.ownerId, "member_count" to g.members.size, "create_time" to g.createdAt
    )

    fun createGroup(owner: User, name: String, cardIds: List<Int>): CardGroup {
        val roomId = nextId()
        val room = ChatGroup(roomId, roomId.toString(), name, owner.id)
        val group = CardGroup(freeCode(6), name, owner.id, room)
        chatGroups[room.id] = room
        groups[group.code] = group
        (listOf(owner.id) + cardIds.filter { it in users }).forEach { group.members += it; room.members += it }
        return group
    }

    fun canSee(viewer: User, a: Article?) = a != null && !a.deleted &&
            (a.ownerId == viewer.id || a.type == 0 || users[a.ownerId]?.let { isConnected(it, viewer) } == true)

    fun article(viewer: User, id: Any?): Article =
        articles[id.toString().toIntOrNull()].takeIf { canSee(viewer, it) } ?: throw ApiError(8060, "This post has been deleted")

    fun articleJson(a: Article, viewer: User, nested: Boolean = false): MutableMap<String, Any?> {
        val m = linkedMapOf<String, Any?>(
            "id" to a.id.toString(), "card_id" to a.ownerId.toString(), "card" to users[a.ownerId]?.let { card(it, viewer) },
            "comment_count" to a.comments.size, "content" to a.content, "create_time" to a.createdAt,
            "like_count" to a.likes.size, "pictures" to a.pictures, "share_aid" to a.shareOf?.toString(), "type" to a.type,
            "update_time" to a.updatedAt.toString(), "video" to a.video, "video_logo" to "", "is_liked" to (viewer.id in a.likes),
            "last_comment" to a.comments.lastOrNull()?.let { commentJson(it, a, viewer) }, "is_onwer" to (a.ownerId == viewer.id)
        )
        if (!nested && a.shareOf != null) {
            m["origin_article"] = articles[a.shareOf].takeIf { canSee(viewer, it) }?.let { articleJson(it, viewer, true) }
        }
        return m
    }

    fun commentJson(c: Comment, a: Article, viewer: User) = linkedMapOf(
        "id" to c.id.toString(), "card_id" to c.ownerId.toString(), "card" to users[c.ownerId]?.let { card(it, viewer) },
        "content" to c.content, "comment_like_count" to c.likes.size, "create_time" to c.createdAt,
        "update_time" to c.updatedAt, "is_liked" to (viewer.id in c.likes), "article_id" to a.id.toString(),
        "article_owner_id" to a.ownerId.toString(), "type" to 0
    )

    fun feedNotice(to: Int, actor: User, type: Int, a: Article, content: String, commentLikes: Int = 0) {
        if (to == actor.id) return
        val owner = users[to] ?: return
        owner.feedNotices += FeedNotice(nextId(), actor.id, type, a.id, a.ownerId, content).also { it.commentLikes = commentLikes }
    }

    companion object {
        const val GROUP_LIMIT = 500
        /** The card's profile text fields that update_profile takes; a new account has each of them as "". */
        val PROFILE_FIELDS = listOf("first_name", "last_name", "job_title", "company_name", "company_address", "phone_country_code",
            "phone", "website", "logo", "business_card_picture", "business_card_picture_back", "email", "country",
            "province", "city", "company_logo", "zip")
    }
}
