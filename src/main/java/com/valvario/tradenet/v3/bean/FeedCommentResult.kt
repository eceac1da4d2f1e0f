/*
 * Holds the id of a posted comment and the resulting comment count.
 */
package com.valvario.tradenet.v3.bean

class FeedCommentResult {
    var comment_id = 0
    var comment_count = 0
}
