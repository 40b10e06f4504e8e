// Stand-in for Sentry's SDK core (io.sentry): scope, options, logger, spans and the tracer.
package io.sentry

import android.os.Looper
import io.sentry.protocol.SentryId
import java.util.Date
import java.util.Timer
import kotlin.concurrent.schedule

fun interface ScopeCallback { fun run(scope: IScope) }
fun interface D1_2 { fun e(span: A1_2) }
interface ITransaction
class PropagationContext
class Session(@JvmField val m: Date?)
class e1_2
/**
 * Only three levels exist here, while Sentry's SentryLevel also has DEBUG and FATAL.
 */
enum class SentryLevel { INFO, WARNING, ERROR }

interface IScope {
    val breadcrumbs: Collection<Any>
    val screen: String?
    val session: Session?
    val transaction: ITransaction?
    val replayId: SentryId
    fun setTransaction(transaction: ITransaction?)
    fun setReplayId(replayId: SentryId)
    fun setPropagationContext(propagationContext: PropagationContext)
    fun withTransaction(callback: Scope.IWithTransaction)
    fun withPropagationContext(callback: Scope.IWithPropagationContext)
}

class Scope : IScope {
    fun interface IWithTransaction { fun accept(transaction: ITransaction?) }
    fun interface IWithPropagationContext { fun accept(propagationContext: PropagationContext) }

    /**
     * A plain unbounded list here, while Sentry's Scope caps breadcrumbs at maxBreadcrumbs.
     */
    override val breadcrumbs = ArrayList<Any>()
    override var screen: String? = null
    override var session: Session? = null
    private var tx: ITransaction? = null
    private var replay = SentryId.EMPTY_ID
    private var context = PropagationContext()
    override val transaction get() = tx
    override val replayId get() = replay
    override fun setTransaction(transaction: ITransaction?) { tx = transaction }
    override fun setReplayId(replayId: SentryId) { replay = replayId }
    override fun setPropagationContext(propagationContext: PropagationContext) { context = propagationContext }
    override fun withTransaction(callback: IWithTransaction) = callback.accept(tx)
    override fun withPropagationContext(callback: IWithPropagationContext) = callback.accept(context)
}

class I0_2(private val scope: IScope, private val propagationContext: PropagationContext, @JvmField val kind: Int) :
    Scope.IWithPropagationContext {
    override fun accept(propagationContext: PropagationContext) = scope.setPropagationContext(this.propagationContext)
}

interface ILogger {
    fun H(level: SentryLevel, message: String, throwable: Throwable?)
    fun q(level: SentryLevel, format: String, vararg args: Any?)
}

class SystemOutLogger : ILogger {
    override fun H(level: SentryLevel, message: String, throwable: Throwable?) = println("$level: $message ${throwable ?: ""}")
    override fun q(level: SentryLevel, format: String, vararg args: Any?) = println("$level: " + format.format(*args))
}

class ThreadChecker { fun c() = Looper.getMainLooper()?.thread === Thread.currentThread() }

class SentryOptions {
    @JvmField var logger: ILogger = SystemOutLogger()
    @JvmField val threadChecker = ThreadChecker()
    @JvmField var maxAttachmentSize = 20L * 1024 * 1024
    @JvmField var maxBreadcrumbs = 100
    @JvmField var serializer: Any? = null
    @JvmField var cacheDirPath: String? = null
    @JvmField var u = "Screenshot attached"
    @JvmField var v = "Screenshot too large"
}

class A1_2(@JvmField var f: Boolean = false, @JvmField var b: Date? = null)

class y1_2(@JvmField val q: Collector?, @JvmField val r: Options) : ITransaction {
    class Collector { @JvmField val spans = ArrayList<A1_2>(); fun d(span: A1_2) { spans.add(span) } }
    class Finish(@JvmField var a: Boolean = false, @JvmField var b: String? = null)
    class Options(@JvmField var s: Long? = null, @JvmField var r: Boolean = false)

    @JvmField val f = Finish()
    @JvmField val c = ArrayList<A1_2>()
    @Volatile @JvmField var status: String? = null
    @Volatile @JvmField var end: Date? = null
    private val timer by lazy { Timer(true) }

    fun k() { timer.schedule(r.s!!) { t(f.b, null) } }
    fun t(status: String?, date: Date?) {
        this.status = status
        end = date ?: Date()
    }
}
