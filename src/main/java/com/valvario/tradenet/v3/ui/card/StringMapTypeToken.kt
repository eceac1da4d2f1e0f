package com.valvario.tradenet.v3.ui.card

import types.TypeHolder

/**
 * Fixes the TypeHolder type argument to Map<String, String> and adds no members.
 */
class StringMapTypeToken : TypeHolder<Map<String, String>>()
