/*
 * Tests for TaggedCallback as a ScopeCallback, where the kind picks what run does to a stub Scope,
 * plus its accept with a scope payload. RecordingLogger is shared with the other test files in
 * this package. Each test gets a fresh Scope, because JUnit builds a new instance for each test
 * method.
 */
package app.callbacks

import io.sentry.*
import io.sentry.android.core.d0_2
import io.sentry.android.core.internal.gestures.g_2
import io.sentry.android.replay.capture.*
import io.sentry.protocol.SentryId
import java.util.Collections
import java.util.Date
import java.util.concurrent.*
import java.util.concurrent.atomic.*
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Keeps only the level of each call, in order, and drops messages and arguments.
 */
class RecordingLogger : ILogger {
    val levels = ArrayList<SentryLevel>()
    override fun H(level: SentryLevel, message: String, throwable: Throwable?) { levels.add(level) }
    override fun q(level: SentryLevel, format: String, vararg args: Any?) { levels.add(level) }
}

@RunWith(RobolectricTestRunner::class)
class ScopeJobsTest {
    private val scope = Scope()
    private val tx = object : ITransaction {}

    private fun run(kind: Int, payload: Any?) = TaggedCallback(kind, payload).run(scope)

    @Test fun breadcrumbsAreCopied() {
        val ref = Ref.ObjectRef<Any?>()
        scope.breadcrumbs.add("a")
        // Kind 0xB stores a copy, so "b", added after the call, must not appear in ref.element.
        run(0xB, ref)
        scope.breadcrumbs.add("b")
        assertEquals(listOf("a"), ref.element)
    }

    @Test fun screenChangeRunsOnExecutorOnMainThreadOnlyWhenChanged() {
        val executor = Executors.newSingleThreadExecutor()
        val gate = CountDownLatch(1)
        // The blocked first task holds the only thread, so work from the two calls waits in the
        // queue and d is still empty at the check.
        executor.submit { gate.await() }
        val holder = ScreenHolder(CaptureStrategy(SentryOptions(), executor))
        val replayId = SentryId()
        scope.screen = "com.app.MainActivity"
        // The test thread is the Robolectric main thread. "com.app.MainActivity" is expected to
        // come out as "MainActivity", and repeating the same screen adds no second change.
        run(0xC, p(replayId, holder))
        run(0xC, p(replayId, holder))
        assertTrue(holder.d.isEmpty())
        gate.countDown()
        executor.shutdown()
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        assertSame(replayId, scope.replayId)
        assertEquals(listOf(null to "MainActivity"), holder.d)
    }

    @Test fun screenChangeOffMainThreadRunsInlineAndLogsFailure() {
        val logger = RecordingLogger()
        val strategy = CaptureStrategy(SentryOptions().apply { this.logger = logger }, Executors.newSingleThreadExecutor().apply { shutdown() })
        val holder = ScreenHolder(strategy)
        scope.screen = "Home"
        // Off the main thread the change runs inline, because the shut-down executor would reject
        // it; "Home" has no dot and stays whole.
        thread { run(0xC, p(SentryId(), holder)) }.join()
        assertEquals(listOf(null to "Home"), holder.d)
        // A fresh holder forces a change, and the unmodifiable list makes the add throw; one ERROR
        // in the options logger shows the failure was caught.
        thread { run(0xC, p(SentryId(), ScreenHolder(strategy, Collections.unmodifiableList(ArrayList())))) }.join()
        assertEquals(listOf(SentryLevel.ERROR), logger.levels)
    }

    @Test fun transactionIsSetOnlyWhenScopeHasNone() {
        run(0x2, tx)
        // Kind 2 sets the transaction only while the scope has none, so this second one is
        // ignored.
        run(0x2, object : ITransaction {})
        assertSame(tx, scope.transaction)
    }

    @Test fun startedSessionSetsFlag() {
        val synced = AtomicBoolean()
        scope.session = Session(Date(1000))
        run(0x6, synced)
        assertTrue(synced.get())
    }

    @Test fun sessionStartTimeIsCopiedOnce() {
        val storage = d0_2()
        run(0x5, storage)
        // Without a session the stored time stays 0. The 1000 ms start is then copied, and the
        // later 2000 ms start leaves it unchanged.
        assertEquals(0L, storage.m.get())
        scope.session = Session(Date(1000))
        run(0x5, storage)
        scope.session = Session(Date(2000))
        run(0x5, storage)
        assertEquals(1000L, storage.m.get())
    }

    @Test fun transactionIsHandedBack() {
        scope.setTransaction(tx)
        val slot = arrayOfNulls<ITransaction>(1)
        run(0xA, slot)
        assertSame(tx, slot[0])
    }

    @Test fun gestureTransactionIsClearedOnlyWhenItIsTheListeners() {
        scope.setTransaction(tx)
        // The listener's transaction is compared by identity, so a different transaction leaves
        // the scope's own in place.
        run(0x9, g_2(object : ITransaction {}))
        assertSame(tx, scope.transaction)
        run(0x9, g_2(tx))
        assertNull(scope.transaction)
    }

    @Test fun flagTellsWhetherReplayIdIsEmpty() {
        val flag = O4.n_2()
        // m is true while the scope still holds SentryId.EMPTY_ID, and false once a random id is
        // set.
        run(0xF, flag)
        assertTrue(flag.m)
        scope.setReplayId(SentryId())
        run(0xF, flag)
        assertFalse(flag.m)
    }

    @Test fun currentSessionIsHandedBack() {
        scope.session = Session(null)
        val ref = AtomicReference<Any?>()
        run(0x4, ref)
        assertSame(scope.session, ref.get())
    }

    /**
     * Reads the context through withPropagationContext, because the stub Scope keeps it private.
     */
    private fun propagationContext() = AtomicReference<PropagationContext>().also { r -> scope.withPropagationContext { r.set(it) } }.get()

    @Test fun propagationContextIsReplaced() {
        val given = PropagationContext()
        run(0, given)
        assertSame(given, propagationContext())
    }

    @Test fun acceptGivesScopeNewPropagationContext() {
        val old = propagationContext()
        val argument = PropagationContext()
        TaggedCallback(0, scope).accept(argument)
        assertNotSame(old, propagationContext())
        // accept is expected to install a context that is neither the old one nor the argument.
        assertNotSame(argument, propagationContext())
    }
}
