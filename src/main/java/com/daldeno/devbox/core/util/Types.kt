package com.daldeno.devbox.core.util

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** Builds generic types for parsing, e.g. SocketMessage<RawMessage>. */
object Types {
    @JvmStatic
    fun newParameterizedType(rawType: Type, vararg typeArguments: Type): Type =
        TypeToken.getParameterized(rawType, *typeArguments).type
}
