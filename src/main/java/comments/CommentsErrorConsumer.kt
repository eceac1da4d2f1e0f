package comments

import android.util.Log
import io.reactivex.functions.Consumer

/** Logs the failure of a page of comments in the post detail; the screen keeps what it shows. */
class CommentsErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.w("FeedDetail", "CommentsErrorConsumer", t)
    }

    companion object {
        @JvmField
        val INSTANCE = CommentsErrorConsumer()
    }
}
