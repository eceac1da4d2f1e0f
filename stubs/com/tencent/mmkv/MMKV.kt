/*
 * Stand-in for MMKV (com.tencent:mmkv): the served AAR loads libmmkv.so, which a desktop JVM can't
 * load. Same surface the app calls, kept in a SharedPreferences file per MMKV id; every put is
 * written at once, as MMKV does, so edit() needs no apply().
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

class MMKV private constructor(private val store: SharedPreferences) : SharedPreferences, SharedPreferences.Editor {

    companion object {
        private var context: Context? = null

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV {
            val ctx = checkNotNull(context) { "You should Call MMKV.initialize() first." }
            return MMKV(ctx.getSharedPreferences("mmkv_$mmapID", Context.MODE_PRIVATE))
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")
    }

    fun encode(key: String, value: Parcelable?): Boolean {
        if (value == null) return remove(key).let { true }
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
        } finally {
            parcel.recycle()
        }
        return true
    }

    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val bytes = store.getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) } ?: return null
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = tClass.getField("CREATOR").get(null) as Parcelable.Creator<T>
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    /** Writes pending data to disk; the SharedPreferences file is written on every put already. */
    fun sync() {}

    fun clearAll() { store.edit().clear().commit() }

    // SharedPreferences
    override fun getAll(): MutableMap<String, *> = store.all
    override fun getString(key: String?, defValue: String?): String? = store.getString(key, defValue)
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? = store.getStringSet(key, defValues)
    override fun getInt(key: String?, defValue: Int): Int = store.getInt(key, defValue)
    override fun getLong(key: String?, defValue: Long): Long = store.getLong(key, defValue)
    override fun getFloat(key: String?, defValue: Float): Float = store.getFloat(key, defValue)
    override fun getBoolean(key: String?, defValue: Boolean): Boolean = store.getBoolean(key, defValue)
    override fun contains(key: String?): Boolean = store.contains(key)
    override fun edit(): SharedPreferences.Editor = this
    /**
     * Listeners are passed to the SharedPreferences file and are told of each put; MMKV itself
     * throws UnsupportedOperationException from both listener methods.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) =
        store.registerOnSharedPreferenceChangeListener(listener)
    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) =
        store.unregisterOnSharedPreferenceChangeListener(listener)

    // SharedPreferences.Editor: each call is written through at once
    private inline fun write(block: SharedPreferences.Editor.() -> Unit): SharedPreferences.Editor {
        store.edit().apply(block).commit()
        return this
    }
    override fun putString(key: String?, value: String?) = write { putString(key, value) }
    override fun putStringSet(key: String?, values: MutableSet<String>?) = write { putStringSet(key, values) }
    override fun putInt(key: String?, value: Int) = write { putInt(key, value) }
    override fun putLong(key: String?, value: Long) = write { putLong(key, value) }
    override fun putFloat(key: String?, value: Float) = write { putFloat(key, value) }
    override fun putBoolean(key: String?, value: Boolean) = write { putBoolean(key, value) }
    override fun remove(key: String?) = write { remove(key) }
    override fun clear() = write { clear() }
    override fun commit(): Boolean = true
    override fun apply() {}
}
