/*
 * Packages a loadRelated request for one post as a no-argument callable.
 */
package com.valvario.tradenet.v3.ui.feed

class FeedDetailLoadAction(val activity: FeedDetailActivity, val postId: String, val refresh: Boolean) : () -> Unit {
    override fun invoke() {
        activity.presenter.loadRelated(postId, refresh)
    }
}
