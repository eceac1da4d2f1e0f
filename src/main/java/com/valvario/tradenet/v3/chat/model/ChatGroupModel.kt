package com.valvario.tradenet.v3.chat.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A chat group as the back end returns it (g_chats): its id, the numeric group id gcid (may be
 * missing, then it is taken from id) and its name.
 */
class ChatGroupModel(var id: String = "", var gcid: Int? = null, var name: String = "") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(gcid)
        parcel.writeString(name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ChatGroupModel> {
        override fun createFromParcel(parcel: Parcel) =
            ChatGroupModel(parcel.readString() ?: "", parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readString() ?: "")

        override fun newArray(size: Int) = arrayOfNulls<ChatGroupModel>(size)
    }
}
