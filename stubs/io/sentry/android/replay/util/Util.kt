// Stand-in for Sentry's replay utilities (io.sentry.android.replay.util).
package io.sentry.android.replay.util

import android.util.Log

class h_2(private val runnable: Runnable, private val name: String) : Runnable {
    override fun run() {
        try {
            runnable.run()
        } catch (e: Throwable) {
            Log.e("Sentry", "Failed to execute task $name", e)
        }
    }
}
