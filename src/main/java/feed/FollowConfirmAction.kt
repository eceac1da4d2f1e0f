package feed

/** Confirms the unfollow dialog of the feed: follows or unfollows the author through the presenter. */
class FollowConfirmAction(
    private val fragment: FeedFragment,
    private val authorId: String?,
    private val follow: Boolean
) : () -> Unit {
    override fun invoke() {
        fragment.presenter.followUser(authorId, follow)
    }
}
