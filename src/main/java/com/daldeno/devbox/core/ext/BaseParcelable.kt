package com.daldeno.devbox.core.ext

import android.os.Parcelable

/** A Parcelable whose implementations only write their fields; no file descriptors inside. */
interface BaseParcelable : Parcelable {
    override fun describeContents(): Int = 0
}
