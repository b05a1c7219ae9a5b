package com.symerix.bobaebanjum

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [done] holds or [timeoutMs] of real time has passed: the FCM token,
 * OkHttp and coroutines post to it from their own threads.
 */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
    // Real time, not looper time: idle() does not advance the clock, so delayed posts stay
    // pending.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        if (System.currentTimeMillis() > end) return false
        // Gives the other threads time to post before the next idle.
        Thread.sleep(20)
    }
}
