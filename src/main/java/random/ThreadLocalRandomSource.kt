/*
 * Supplies random values from the calling thread's own ThreadLocalRandom instance.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import zf.a_2

class ThreadLocalRandomSource : a_2() {
    override fun f(): Random {
        return ThreadLocalRandom.current()
    }

    /**
     * The result lies from `from` inclusive to `until` exclusive, and `from` must be less than
     * `until`.
     */
    override fun e(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }
}
