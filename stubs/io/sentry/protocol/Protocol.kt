// Stand-in for Sentry's protocol types (io.sentry.protocol).
package io.sentry.protocol

import java.util.UUID

data class SentryId(val id: String = UUID.randomUUID().toString().replace("-", "")) {
    companion object { @JvmField val EMPTY_ID = SentryId("0".repeat(32)) }
}
