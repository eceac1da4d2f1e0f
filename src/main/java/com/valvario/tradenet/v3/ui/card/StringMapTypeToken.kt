package com.valvario.tradenet.v3.ui.card

import com.google.gson.reflect.TypeToken

/**
 * Fixes the TypeToken type argument to Map<String, String> and adds no members.
 */
class StringMapTypeToken : TypeToken<Map<String, String>>()
