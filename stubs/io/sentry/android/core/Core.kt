// Stand-in for Sentry's Android SDK (io.sentry.android.core): integrations, feedback form and storage.
package io.sentry.android.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.widget.Button
import io.sentry.IScope
import io.sentry.SentryOptions
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

fun interface v0_2 { fun c() }

class ActivityLifecycleIntegration { companion object { @JvmField val I = SystemClock.uptimeMillis() } }

/**
 * Only a start uptime is kept here, and nothing is registered: Sentry's SentryPerformanceProvider
 * is a content provider.
 */
class SentryPerformanceProvider { companion object { @JvmField val r = SystemClock.uptimeMillis() } }

object SentryAndroid {
    fun b(synced: AtomicBoolean, scope: IScope) { if (scope.session?.m != null) synced.set(true) }
}

object InternalSentrySdk { fun f(session: AtomicReference<Any?>, scope: IScope) = session.set(scope.session) }

class d0_2 { @JvmField val m = AtomicLong() }

class C0_2(context: Context, @JvmField val q: SentryOptions) : Dialog(context) { @JvmField var u: Uri? = null }

class f_2(@JvmField val m: C0_2, @JvmField val n: SentryOptions, @JvmField val o: Button)

class H_2 {
    @JvmField var p: Boolean? = null
    companion object { @JvmField val q = H_2() }
}

class FeedbackShakeIntegration {
    @JvmField var q: WeakReference<Activity>? = null
    @JvmField var o: SentryOptions? = null
    @JvmField var p = false
    @JvmField var r: C0_2? = null

    fun a(activity: Activity) = r?.let { it.isShowing && it.ownerActivity === activity } ?: false
}
