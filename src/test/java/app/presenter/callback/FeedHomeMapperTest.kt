/*
 * Runs five sample posts through FeedHomeMapper and checks the row type and post id of each row it
 * returns, then checks formatFeedTime on timestamps in seconds.
 */
package app.presenter.callback

import com.valvario.tradenet.v3.bean.FeedData
import com.valvario.tradenet.v3.bean.FeedItemData
import com.valvario.tradenet.v3.ext.formatFeedTime
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedHomePresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feed list's rows per post (the picture grid by count, video, shares, comments) and its times. */
@RunWith(RobolectricTestRunner::class)
class FeedHomeMapperTest {
    /**
     * Builds a FeedData and runs block on it, so each post sets only the fields its case needs.
     */
    private fun post(block: FeedData.() -> Unit) = FeedData().apply(block)

    @Test
    fun eachPostGivesItsRowsByWhatItHolds() {
        val posts = listOf(
            post { id = "a"; pictures = "1|2|3" },
            post { id = "b"; pictures = "1"; video = "v.mp4" },
            post { id = "c"; share_aid = "x"; origin_article = post { pictures = "1|2|3|4|5|6|7" }; comment_count = 2 },
            post { id = "d"; share_aid = "y" },
            post { id = "e"; share_aid = "z"; origin_article = post { video = "v.mp4" } })
        @Suppress("UNCHECKED_CAST")
        val rows = FeedHomeMapper(FeedHomePresenter(null), 1).apply(posts.toMutableList()) as List<FeedItemData>
        // Posts a and b give five rows each, with the varying type third. The shares c, d and e
        // put a 2 before it. Post c, the only one with comments, adds a sixth row, 4, which makes
        // 26 rows in all.
        assertEquals(listOf(0, 1, 13, 2, 3, 0, 1, 16, 2, 3, 0, 1, 2, 25, 3, 4, 0, 1, 2, 27, 3, 0, 1, 2, 26, 3), rows.map { it.itemType })
        assertEquals("aaaaabbbbbccccccdddddeeeee", rows.joinToString("") { it.feedId })
    }

    @Test
    fun postTimesReadAsTheTimeSince() {
        val now = System.currentTimeMillis() / 1000
        // Ages are in seconds. 30 s reads as just now and 300 s as 5 minutes. 90,000 s (25 hours)
        // reads as one day, and 700,000 s (just over 8 days) as one week. A zero timestamp gives
        // an empty string.
        assertEquals("Just now", (now - 30).formatFeedTime())
        assertEquals("5m", (now - 300).formatFeedTime())
        assertEquals("1d", (now - 90_000).formatFeedTime())
        assertEquals("1w", (now - 700_000).formatFeedTime())
        assertEquals("", 0L.formatFeedTime())
    }
}
