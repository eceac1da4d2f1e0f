package com.valvario.tradenet.v3.chat

/**
 * 自定义异常对象
 */
class DoveChatException(message: String) : RuntimeException(message)
