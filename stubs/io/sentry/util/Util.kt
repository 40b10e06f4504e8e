// Stand-in for Sentry's utilities (io.sentry.util).
package io.sentry.util

import io.sentry.ILogger
import io.sentry.SentryLevel

fun interface f_2 { fun f(): Any? }

object g_2 {
    fun n(className: String, logger: ILogger) = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        logger.H(SentryLevel.INFO, "Class not available: $className", e)
        false
    }
}

object a_2 { fun t(throwable: Throwable) { if (throwable is VirtualMachineError) throw throwable } }
