/*
 * Describes one row of a feed list. itemType picks the row kind from the companion constants, and
 * data and feedId tie the row to its article.
 */
package com.valvario.tradenet.v3.bean

class FeedItemData(var itemType: Int) {

    /**
     * All constant values are distinct but not contiguous: the picture rows run 11 to 15 and the
     * shared rows 20 to 27.
     */
    companion object {
        const val HEADER    = 1
        const val CONTENT   = 2
        const val VIDEO     = 16
        const val PIC1      = 11
        const val PIC2      = 12
        const val PIC3      = 13
        const val PIC4      = 14
        const val PIC5      = 15
        const val OPERATION = 3
        const val COMMENT   = 4
        const val DIVIDER   = 0
        const val NOTICE    = -1  //系统公告


        const val SHARED_CONTENT    = 20
        const val SHARED_CONTENT1   = 21
        const val SHARED_CONTENT2   = 22
        const val SHARED_CONTENT3   = 23
        const val SHARED_CONTENT4   = 24
        const val SHARED_CONTENT5   = 25
        const val SHARED_CONTENT_VIDEO = 26
        const val SHARED_NOT_FOUND = 27
    }

    var data: FeedData? = null
    var feedId = ""
}
