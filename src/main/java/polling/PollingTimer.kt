package polling

import android.os.Handler
import android.os.Looper

/**
 * A repeating timer on the main looper, stopped when new. [start] from stopped waits
 * [initialDelay], then runs [block] every [intervalMilli] until [stop].
 */
class PollingTimer(
    val intervalMilli: Long,
    private val initialDelay: Long = 0L,
    private val block: () -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopped = true

    private val tick = object : Runnable {
        override fun run() {
            // Scheduled before the block, so a stop() inside the block cancels it.
            handler.postDelayed(this, intervalMilli)
            block()
        }
    }

    fun isStopped(): Boolean = stopped

    fun start() {
        if (!stopped) return
        stopped = false
        handler.postDelayed(tick, initialDelay)
    }

    fun stop() {
        stopped = true
        handler.removeCallbacks(tick)
    }
}
