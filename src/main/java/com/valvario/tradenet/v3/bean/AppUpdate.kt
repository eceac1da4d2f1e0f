package com.valvario.tradenet.v3.bean

/** The newest build the back end offers (v1/get_update_tip) and its release notes. */
class AppUpdate(
    val build_number: String = "",
    val content: String? = null
)
