/*
 * Robolectric tests for more entry points of TaggedCallback. Here a routes a value by kind, m
 * turns a finished task into a Result, O reads a key event reply, e reacts to a finished span, and
 * f returns a value chosen by kind. Stubs record what reached them, and the tracer tests poll for
 * the end date that the stub's timer sets.
 */
package app.callbacks

import io.sentry.*
import io.sentry.cache.PersistingScopeObserver
import io.sentry.cache.tape.*
import java.io.File
import java.nio.file.Files
import java.util.Date
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OtherJobsTest {
    @Test fun valueReachesFOrGByKind() {
        val target = c0.t_2()
        // Kind 0x13 reaches E0.b_2.f and 0x14 reaches g, and each passes the holder's c as the
        // third argument.
        TaggedCallback(0x13, l1.B_2("c")).a(7, target)
        assertEquals(Triple("f", 7L, "c"), target.last)
        TaggedCallback(0x14, l1.B_2("c")).a(8, target)
        assertEquals(Triple("g", 8L, "c"), target.last)
    }

    @Test fun taskResultReachesContinuationOnce() {
        val results = ArrayList<Any?>()
        val callback = TaggedCallback(0, { it: Any? -> results.add(it); Unit })
        val error = IllegalStateException()
        // A successful task gives Result.success of its result. A failed task gives its own
        // exception, or a new plain Exception when the task has none.
        callback.m(J2.i_2(true, "ok"))
        callback.m(J2.i_2(false, exception = error))
        callback.m(J2.i_2(false))
        assertEquals(3, results.size)
        assertEquals(Result.success("ok"), results[0])
        assertSame(error, (results[1] as Result<*>).exceptionOrNull())
        assertEquals(Exception::class.java, (results[2] as Result<*>).exceptionOrNull()!!.javaClass)
    }

    @Test fun keyEventReplyTellsHandled() {
        val answer = Z.m_2()
        val callback = TaggedCallback(0, A3.A_2(answer))
        // Only the JSON without a "handled" key logs under KeyEventChannel; a null reply answers
        // false without logging.
        callback.O(JSONObject("{\"handled\": true}"))
        assertEquals(true, answer.handled)
        callback.O(null)
        assertEquals(false, answer.handled)
        callback.O(JSONObject())
        assertEquals(false, answer.handled)
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size)
    }

    private fun tracer(idleTimeout: Long?, waitForChildren: Boolean) =
        y1_2(y1_2.Collector(), y1_2.Options(idleTimeout, waitForChildren)).apply { f.b = "ok" }

    /**
     * Polls for about one second and returns without failing, so each caller asserts on end
     * itself.
     */
    private fun waitForEnd(tracer: y1_2) = repeat(100) { if (tracer.end == null) Thread.sleep(10) }

    @Test fun finishedSpanSchedulesIdleFinish() {
        // One child is done by f and one by an end date b, so the 1 ms idle timer is expected to
        // finish the tracer with "ok".
        val span = A1_2(f = true)
        val tracer = tracer(1, true)
        tracer.c.add(span)
        tracer.c.add(A1_2(b = Date()))
        TaggedCallback(0, tracer).e(span)
        assertEquals(listOf(span), tracer.q!!.spans)
        waitForEnd(tracer)
        assertEquals("ok", tracer.status)

        val waiting = tracer(1, true)
        // A child with neither f nor b keeps the waiting tracer open past the one-second poll.
        waiting.c.add(A1_2())
        TaggedCallback(0, waiting).e(span)
        waitForEnd(waiting)
        assertNull(waiting.end)
    }

    @Test fun finishedSpanWithoutIdleTimeoutFinishesAFinishingTracer() {
        val tracer = tracer(null, false)
        TaggedCallback(0, tracer).e(A1_2())
        assertNull(tracer.end)
        // With no idle timeout, e ends the tracer only once f.a is set, and it does so
        // synchronously, since no wait comes before the check.
        tracer.f.a = true
        TaggedCallback(0, tracer).e(A1_2())
        assertNotNull(tracer.end)
        assertEquals("ok", tracer.status)
    }

    @Test fun providerValueIsThePayload() {
        val instance = e1_2()
        assertSame(instance, TaggedCallback(0x8, instance).f())
    }

    @Test fun cacheValueIsTheSerializer() {
        val options = SentryOptions().apply { serializer = Any() }
        assertSame(options.serializer, TaggedCallback(0xD, io.sentry.cache.a_2(options)).f())
    }

    @Test fun missingFrameMetricsAggregatorIsLogged() {
        val logger = RecordingLogger()
        // Kind 0 with a logger payload is expected to answer false and log one INFO entry.
        assertEquals(false, TaggedCallback(0, logger).f())
        assertEquals(SentryLevel.INFO, logger.levels.single())
    }

    @Test fun breadcrumbsQueueSitsInScopeCache() {
        val logger = RecordingLogger()
        val options = SentryOptions().apply { this.logger = logger }
        val observer = PersistingScopeObserver(options)
        val callback = TaggedCallback(0xE, observer)
        assertTrue(callback.f() is b_2)
        assertEquals(SentryLevel.INFO, logger.levels.last())

        options.cacheDirPath = Files.createTempDirectory("cache").toString()
        val file = File(options.cacheDirPath, ".scope-cache/breadcrumbs.json")
        file.parentFile.mkdirs()
        file.writeText("not a queue")
        val tape = callback.f() as e_2
        assertEquals(file, tape.queue.file)
        assertSame(observer, tape.converter.observer)
        // The 11 bytes of text were replaced by an 8-byte header, because the stub j_2 throws on a
        // bad header.
        assertEquals(8L, file.length())

        file.delete()
        // Turning breadcrumbs.json into a directory makes the queue impossible to open, so the
        // fallback b_2 comes back with an ERROR log.
        File(file, "child").mkdirs()
        assertTrue(callback.f() is b_2)
        assertEquals(SentryLevel.ERROR, logger.levels.last())
    }
}
