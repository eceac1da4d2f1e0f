/*
 * Describes one picture attached to a new post: its url and whether its type is LOCAL or SERVICE.
 * It is made parcelable through BaseParcelable with a CREATOR written by hand.
 */
package com.valvario.tradenet.v3.bean

import android.os.Parcel
import android.os.Parcelable
import com.daldeno.devbox.core.ext.BaseParcelable

class CreatePostPictureBean : BaseParcelable {

    var url: String = ""
    var type: Int = Type.LOCAL

    object Type {
        const val LOCAL = 0
        const val SERVICE = 1
    }

    constructor()

    constructor(parcel: Parcel) {
        // A null string in the parcel becomes an empty url, so url is never null after
        // unparceling.
        url = parcel.readString() ?: ""
        type = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreatePostPictureBean> = object : Parcelable.Creator<CreatePostPictureBean> {
            override fun createFromParcel(source: Parcel): CreatePostPictureBean = CreatePostPictureBean(source)
            override fun newArray(size: Int): Array<CreatePostPictureBean?> = arrayOfNulls(size)
        }
    }
}
