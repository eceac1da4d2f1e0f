/*
 * Holds whether something is liked and its like count.
 */
package com.valvario.tradenet.v3.bean

class LikeCount {

    var like_flag: Boolean = false
    var like_count: Int = 0
}
