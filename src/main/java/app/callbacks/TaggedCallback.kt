/*
 * Implements many single-method callback interfaces in one class, so one object can be passed
 * wherever any of them is expected. The integer kind picks which body runs, and payload supplies
 * the object that body works on. The scope bodies in run copy breadcrumbs or the current
 * transaction into a caller's holder, track the replay screen, seed a session start time, or hand
 * a transaction or propagation context to the scope. Other entry points check a picked screenshot
 * against the attachment size limit, match views by class, turn a task outcome into a Result, read
 * a handled flag from a JSON reply, react to shake, handle a finished span and build objects on
 * request. Each body casts payload with as, so a kind paired with a payload of another type throws
 * ClassCastException.
 */
package app.callbacks

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.Toast

import io.sentry.A1_2
import io.sentry.D1_2
import io.sentry.I0_2
import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryLevel
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.InternalSentrySdk
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryPerformanceProvider
import io.sentry.android.core.d0_2
import io.sentry.android.core.v0_2
import io.sentry.cache.PersistingScopeObserver
import io.sentry.e1_2
import io.sentry.protocol.SentryId
import io.sentry.y1_2

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.internal.Ref

import org.json.JSONException
import org.json.JSONObject

// Callback that runs one of several bodies on [payload], chosen by [kind].
class TaggedCallback(
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
) : D1_2,
    ScopeCallback,
    v0_2,
    f.b_2,
    io.sentry.util.f_2,
    Scope.IWithPropagationContext,
    d0.u_2,
    m4.c_2,
    J2.d_2,
    z4.c_2 {

    /**
     * Takes a leading receiver argument and drops it, so call sites that pass one build the same
     * object as the primary constructor.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(receiver: Any?, kind: Int, payload: Any?) : this(kind, payload)

    /**
     * Any kind not listed falls to the else branch, which treats payload as a PropagationContext.
     */
    override fun run(scope: IScope) {
        when (kind) {
            0xB -> {
                @Suppress("UNCHECKED_CAST")
                val list = payload as Ref.ObjectRef<Any?>
                // ArrayList copies the elements, so the caller gets a snapshot through the
                // ObjectRef rather than the scope's live collection.
                list.element = ArrayList(scope.breadcrumbs)
            }

            0xC -> {
                val capturer = payload as io.sentry.android.replay.capture.p
                // The replay id is stamped on the scope before the screen comparison, whether or
                // not the screen changed.
                scope.setReplayId(capturer.f())

                // Keeps only the text after the last dot, so com.example.MainActivity becomes
                // MainActivity; a name without a dot stays whole and a null screen stays null.
                val currentScreen = scope.screen?.substringAfterLast('.')

                val screenHolder = capturer.m
                // getAndSet swaps in the new screen and returns the old one in one atomic step, so
                // only a real change, including null to a name, builds a task.
                val previous = screenHolder.b.getAndSet(currentScreen)
                if (previous != currentScreen) {
                    val task = io.sentry.android.replay.capture.a_2(previous, currentScreen, screenHolder.d, 3)
                    val strategy = screenHolder.c
                    val options = strategy.a
                    // When this check is true the task goes to the strategy's executor; otherwise
                    // it runs inline, and any throwable is logged at ERROR instead of escaping the
                    // scope callback.
                    if (options.threadChecker.c()) {
                        strategy.e.submit(
                            io.sentry.android.replay.util.h_2(
                                A0.p(18, task),
                                "CaptureStrategy.runInBackground",
                            ),
                        )
                    } else {
                        try {
                            task.invoke()
                        } catch (e: Throwable) {
                            options.logger.H(
                                SentryLevel.ERROR,
                                "Failed to execute task CaptureStrategy.runInBackground",
                                e,
                            )
                        }
                    }
                }
            }

            0x2 -> {
                val tx = payload as ITransaction
                // Reading the static field initializes ActivityLifecycleIntegration.
                ActivityLifecycleIntegration.I
                scope.withTransaction(A3.h_2(tx, 12, scope))
            }

            0x6 -> {
                val synced = payload as AtomicBoolean
                SentryAndroid.b(synced, scope)
            }

            0x5 -> {
                val scopeStorage = payload as d0_2
                // Seeds the value only while it is still zero, so the first session start seen
                // wins; a scope without a session or start time leaves it at zero for a later
                // call.
                if (scopeStorage.m.get() == 0L) {
                    val startTimestamp = scope.session?.m
                    if (startTimestamp != null) {
                        scopeStorage.m.set(startTimestamp.time)
                    }
                }
            }

            0xA -> {
                @Suppress("UNCHECKED_CAST")
                val storage = payload as Array<ITransaction?>
                // Slot 0 of the caller's array acts as an out-parameter and may receive null when
                // the scope has no transaction.
                storage[0] = scope.transaction
            }

            0x9 -> {
                val gestureListener = payload as io.sentry.android.core.internal.gestures.g_2
                scope.withTransaction(A3.h_2(gestureListener, 15, scope))
            }

            0xF -> {
                val flag = payload as O4.n_2
                // True exactly when the scope's replay id equals SentryId.EMPTY_ID.
                flag.m = scope.replayId == SentryId.EMPTY_ID
            }

            0x4 -> {
                @Suppress("UNCHECKED_CAST")
                val status = payload as AtomicReference<Any?>
                InternalSentrySdk.f(status, scope)
            }

            else -> {
                val propagationContext = payload as PropagationContext
                scope.withPropagationContext(I0_2(scope, propagationContext, 1))
            }
        }
    }

    override fun accept(propagationContext: PropagationContext) {
        val scope = payload as IScope
        // Payload here is the scope itself, and it receives a newly built PropagationContext.
        scope.setPropagationContext(PropagationContext())
    }

    /**
     * Kind 0x13 routes to E0.b_2.f and every other kind to E0.b_2.g, both with the c field of the
     * l1.B_2 payload.
     */
    override fun a(value: Long, target: c0.t_2) {
        when (kind) {
            0x13 -> E0.b_2.f(value, target, (payload as l1.B_2).c)
            else -> E0.b_2.g(value, target, (payload as l1.B_2).c)
        }
    }

    override fun b(uri: Any?) {
        val holder = payload as io.sentry.android.core.f_2
        val screenshotSelection = uri as Uri?
        if (screenshotSelection == null) return

        val dialog = holder.m
        val options = holder.n
        val attachScreenshotButton = holder.o
        val feedbackOptions = dialog.q
        val contentResolver: ContentResolver = dialog.context.contentResolver

        val maxAttachmentSize = options.maxAttachmentSize
        // Size comes from the SIZE column of the first row; a null cursor, no rows, a missing
        // column or a null value all yield null, and a thrown exception is logged, so each case
        // ends as -1.
        val screenshotSize = runCatching {
            contentResolver.query(screenshotSelection, null, null, null, null)?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                val index = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (index == -1 || cursor.isNull(index)) return@use null
                cursor.getLong(index)
            }
        }
            .onFailure {
                io.sentry.util.a_2.t(it)
                options.logger.H(
                    SentryLevel.WARNING,
                    "Unable to determine the size of the selected screenshot, the attachment size limit is applied when the feedback is captured.",
                    it,
                )
            }
            .getOrNull() ?: -1L

        // With a limit of 1000 bytes, a 1500-byte file is dropped and the toast shown; an unknown
        // size of -1 passes any non-negative limit.
        if (screenshotSize > maxAttachmentSize) {
            options.logger.q(
                SentryLevel.WARNING,
                "Selected screenshot is larger than the maxAttachmentSize of %d bytes, dropping it.",
                maxAttachmentSize,
            )
            Toast.makeText(dialog.context, feedbackOptions.v, Toast.LENGTH_SHORT).show()
            return
        }

        // Only a screenshot within the limit is stored on the dialog and changes the button text.
        dialog.u = screenshotSelection
        attachScreenshotButton.text = feedbackOptions.u
    }

    override fun d(view: View): Boolean {
        @Suppress("UNCHECKED_CAST")
        val allowedTypes = payload as Array<Class<*>>
        // True if the view is an instance of any listed class, subclasses included; an empty array
        // gives false.
        return allowedTypes.any { it.isInstance(view) }
    }

    override fun m(task: J2.i_2) {
        @Suppress("UNCHECKED_CAST")
        val continuation = payload as (Any?) -> Unit
        // The continuation is invoked once either way: success passes d(), failure passes c() or a
        // generic Exception when c() is null.
        if (task.f()) {
            continuation.invoke(Result.success(task.d()))
            return
        }
        val exception = task.c()
        continuation.invoke(Result.failure<Any?>(exception ?: Exception("Unknown error")))
    }

    override fun O(reply: Any?) {
        val key = payload as A3.A_2
        // Starts false, so a null reply or JSON whose handled value is absent or not a boolean
        // reports unhandled.
        var handled = false
        if (reply != null) {
            try {
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        val callback = key.n
        // Runs even after a parse error, passing false.
        callback.c(handled)
    }

    override fun c() {
        val integration = payload as FeedbackShakeIntegration
        val activity = integration.q?.get()
        val isBlocked = io.sentry.android.core.H_2.q.p
        // Returns without action when the activity reference is cleared, o is unset, p is false,
        // a(activity) is true or the H_2 flag is true; otherwise TaggedRunnable kind 8 is posted
        // to the activity's UI thread.
        if (activity == null || integration.o == null || !integration.p || integration.a(activity) || isBlocked == true) return
        activity.runOnUiThread(TaggedRunnable(integration, 8, activity))
    }

    override fun e(span: A1_2) {
        val tracer = payload as y1_2
        // The span goes to q first, when q is set.
        tracer.q?.d(span)

        val finishStatus = tracer.f
        val tracerOptions = tracer.r
        // While s is set, the finishStatus branch is never reached; without s, t runs with
        // finishStatus.b only when finishStatus.a is true.
        if (tracerOptions.s != null) {
            // With r set, k() runs only if every child span is finished or has a
            // timestamp; the first one that is neither stops the scan. With r unset, k() always
            // runs.
            var allFinished = true
            if (tracerOptions.r) {
                val cursor = tracer.c.listIterator()
                while (cursor.hasNext()) {
                    val child = cursor.next()
                    val finished = child.f
                    val timestamp = child.b
                    if (!finished && timestamp == null) {
                        allFinished = false
                        break
                    }
                }
            }

            if (allFinished) {
                tracer.k()
            }
        } else if (finishStatus.a) {
            tracer.t(finishStatus.b, null)
        }
    }

    /**
     * Kind 0x8 returns its payload, 0xD a serializer, 0xE a breadcrumbs queue, and any other kind
     * the result of g_2.n for the FrameMetricsAggregator class name with the payload as logger.
     */
    override fun f(): Any? {
        return when (kind) {
            0x8 -> {
                val instance = payload as e1_2
                // Reading the static field initializes SentryPerformanceProvider.
                SentryPerformanceProvider.r
                instance
            }
            0xD -> {
                val integration = payload as io.sentry.cache.a_2
                integration.m.serializer
            }
            0xE -> {
                val observer = payload as PersistingScopeObserver
                val options = observer.a
                val cacheDir = io.sentry.cache.b_2.b(".scope-cache", options)

                // Without a cache dir the result is a b_2 tape, returned without the wrapping
                // applied to the file-backed queue.
                if (cacheDir == null) {
                    options.logger.q(
                        SentryLevel.INFO,
                        "Cache dir is not set, cannot store in scope cache",
                    )
                    io.sentry.cache.tape.b_2()
                } else {
                    val breadcrumbsFile = File(cacheDir, "breadcrumbs.json")
                    // An IOException on the first attempt leads to one retry on a fresh file;
                    // other throwables propagate out of f().
                    val tape = try {
                        val maxBreadcrumbs = options.maxBreadcrumbs
                        val file = io.sentry.cache.tape.j_2.J(breadcrumbsFile, false)
                        // If building the queue throws, the opened handle is closed before the
                        // exception is rethrown.
                        try {
                            io.sentry.cache.tape.j_2(breadcrumbsFile, file, maxBreadcrumbs, false)
                        } catch (e: Throwable) {
                            file.close()
                            throw e
                        }
                    } catch (e: IOException) {
                        // Delete the file and try once more
                        try {
                            breadcrumbsFile.delete()
                            val maxBreadcrumbs = options.maxBreadcrumbs
                            val file = io.sentry.cache.tape.j_2.J(breadcrumbsFile, false)
                            try {
                                io.sentry.cache.tape.j_2(breadcrumbsFile, file, maxBreadcrumbs, false)
                            } catch (e1: Throwable) {
                                file.close()
                                throw e1
                            }
                        } catch (ex: IOException) {
                            // A second IOException is logged, and the return leaves f() with a b_2
                            // tape, skipping the wrapping step below.
                            options.logger.H(
                                SentryLevel.ERROR,
                                "Failed to create breadcrumbs queue",
                                ex,
                            )
                            return io.sentry.cache.tape.b_2()
                        }
                    }

                    // Only the file-backed queue is wrapped, together with an a_2 object built
                    // from the observer.
                    io.sentry.cache.tape.e_2(tape, io.flutter.plugin.editing.a_2(observer))
                }
            }
            else -> io.sentry.util.g_2.n("androidx.core.app.FrameMetricsAggregator", payload as ILogger)
        }
    }
}
