/*
 * Models the JSON frames exchanged over the chat socket as SocketMessage objects and converts them
 * to and from JSON. Each message pairs a Header, built from a sequence id, the command parsed from
 * hex, the fixed timestamp and the current card id, with an optional typed body. toString puts the
 * raw command string in front of the JSON object that is sent, and the parseJson overloads go the
 * other way by building a full generic type so Gson can fill the body. The nested classes are the
 * body shapes that can be sent or received, including the batch form that MsgList groups by
 * command key.
 */
package com.valvario.tradenet.v3.net.chat

import com.google.gson.annotations.SerializedName
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.ext.toGsonModel
import com.valvario.tradenet.v3.ext.toJson
import com.daldeno.devbox.core.util.Types
import app.core.UserSession
import java.lang.reflect.Type

/**
 * The out variance lets a SocketMessage<RawMessage> be used where a SocketMessage<MessageBody> is
 * expected, because body is only ever read.
 */
class SocketMessage<out T>(seqId: Long, command: SocketCommand, val body: T?) {
    val header: Header

    init {
        // command value is a hex string
        header = Header(seqId, java.lang.Long.parseLong(command.value, 16))
    }

    class Header(val seqId: Long, val command: Long) {
        /**
         * Both fields are read once, when the header is created, so a later timestamp or session
         * change does not touch headers that already exist.
         */
        val timeStamp: Long = DoveChat.fixTimestamp
        /**
         * If there is no current card, senderId is 0.
         */
        val senderId: Int = UserSession.currentCard?.id ?: 0
    }

    override fun toString(): String {
        // For example, with command "00000003" the result is 00000003{"header": {...}, "body":
        // {...}}. A null body is written as an empty object, so "body" is always present.
        return "$commandString{\"header\": ${header.toJson()}, \"body\": ${body?.let { it.toJson() } ?: "{}"}}"
    }

    private val commandString: String

    init {
        // This is kept as the original string so toString writes the command exactly as given,
        // including leading zeros that the parsed header.command loses.
        commandString = command.value
    }

    /**
     * base msg class
     */
    abstract class MessageBody {
        /**
         * This is a var so it can be set after construction, and it stays 0 unless something
         * assigns it.
         */
        open var originalSeqId: Long = 0
    }

    /**
     * websocket connection authorization response
     */
    internal class TokenResponse(val checkResult: Int) : MessageBody()

    /**
     * websocket message send progress response
     */
    class MessageResponse(val msgId: Long, val status: Int) : MessageBody()

    /**
     * receive websocket message
     */
    class RawMessage(
            val originalSenderId: Long = 0,
            var roomId: String? = null,
            val msgId: Long,
            val msgTime: Long,
            val msgType: Int,
            val msgContent: String
    ) : MessageBody()

    /**
     * Unlike the received types above, this and the classes below it do not extend MessageBody, so
     * they have no originalSeqId.
     */
    class ComposeMessage(
            val receiverId: Long = 0,
            val roomId: String? = null,
            val msgType: Int,
            val msgContent: String
    )

    internal class SystemMessage(val msgType: Int, val msgContent: String)

    class BatchMessage(
            val batchId: Long,
            val msgList: MsgList
    )

    /**
     * Batch message type class
     *
     * TODO: confirm each type data class
     */
    class MsgList {
        /**
         * Gson matches each list to the JSON key in SerializedName, which has the same eight-digit
         * hex form as a command value. A key missing from the batch leaves its list null.
         */
        @SerializedName("00000003")
        var c2cMsgs: List<SocketMessage<RawMessage>>? = null

        @SerializedName("00000005")
        var c2gMsgs: List<SocketMessage<RawMessage>>? = null

        @SerializedName("0000000D")
        var infoChanges: List<SocketMessage<Map<String, Any>>>? = null

        @SerializedName("00000009")
        var relations: List<SocketMessage<RelationNotify>>? = null
    }

    /**
     * TODO : confirm if need these class members
     */
    class RelationNotify(
        val type: Int,
        val originatorId: Long,
        val receiverId: Long = 0
    )

    companion object {
        /**
         * rawType, parameterized by typeArguments when any are given, is passed as the body type
         * argument of SocketMessage. The cast to T is unchecked.
         */
        fun <T> parseJson(json: String, rawType: Type, vararg typeArguments: Type): SocketMessage<T> {
            // A one-element list is used so typeList[0] can hold either the raw type or its
            // parameterized form before it is spread into the outer type.
            val typeList = arrayListOf(rawType)
            if (typeArguments.isNotEmpty()) {
                // For example, rawType List with argument RawMessage becomes List<RawMessage>, and
                // the final type becomes SocketMessage<List<RawMessage>>.
                typeList[0] = Types.newParameterizedType(rawType, *typeArguments)
            }
            val socketParsedType = Types.newParameterizedType(SocketMessage::class.java, *typeList.toTypedArray())
            return json.toGsonModel<SocketMessage<T>>(socketParsedType) as SocketMessage<T>
        }

        fun <T> parseJson(json: String, typeArgument: Type): SocketMessage<T> {
            // This is for a body type that is already complete, such as a plain class or a
            // ParameterizedType that was built beforehand.
            val socketParsedType = Types.newParameterizedType(SocketMessage::class.java, typeArgument)
            return json.toGsonModel<SocketMessage<T>>(socketParsedType) as SocketMessage<T>
        }
    }
}
