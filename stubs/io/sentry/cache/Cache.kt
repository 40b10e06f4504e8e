// Stand-in for Sentry's cache (io.sentry.cache).
package io.sentry.cache

import io.sentry.SentryOptions
import java.io.File

class a_2(@JvmField val m: SentryOptions)

/**
 * This stub stores the options and persists nothing, unlike Sentry's scope observer, which writes
 * scope data to disk.
 */
class PersistingScopeObserver(@JvmField val a: SentryOptions)

object b_2 {
    fun b(name: String, options: SentryOptions) =
        options.cacheDirPath?.let { File(it, name) }?.takeIf { it.mkdirs() || it.isDirectory }
}
