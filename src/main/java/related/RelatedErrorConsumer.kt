package related

import android.util.Log
import io.reactivex.functions.Consumer

/** Logs the failure of a follow or unfollow in the post detail; the screen keeps what it shows. */
class RelatedErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.w("FeedDetail", "RelatedErrorConsumer", t)
    }

    companion object {
        @JvmField
        val INSTANCE = RelatedErrorConsumer()
    }
}
