/*
 * Shares a single Gson instance for JSON parsing and serialization; toJson returns String
 * receivers unchanged instead of quoting them.
 */
package com.valvario.tradenet.v3.ext

import com.google.gson.Gson
import java.lang.reflect.Type

private val gson = Gson()

fun getGson() = gson

fun <T> String.toGsonModel(clazz: Class<T>): T? = gson.fromJson(this, clazz)

fun Any.toJson(): String {
    return if (this is String) this else gson.toJson(this)
}

fun <T> String.toGsonModel(type: Type): T? = gson.fromJson(this, type)
