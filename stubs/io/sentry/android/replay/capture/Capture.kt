// Stand-in for Sentry's session replay capture (io.sentry.android.replay.capture).
package io.sentry.android.replay.capture

import io.sentry.SentryOptions
import io.sentry.protocol.SentryId
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

class CaptureStrategy(@JvmField val a: SentryOptions, @JvmField val e: ExecutorService)

class ScreenHolder(@JvmField val c: CaptureStrategy, @JvmField val d: MutableList<Pair<String?, String?>> = ArrayList()) {
    @JvmField val b = AtomicReference<String?>()
}

class p(private val replayId: SentryId, @JvmField val m: ScreenHolder) { fun f() = replayId }

class a_2(
    private val previous: String?,
    private val current: String?,
    private val changes: MutableList<Pair<String?, String?>>,
    @JvmField val kind: Int,
) : () -> Unit {
    override fun invoke() { changes.add(previous to current) }
}
