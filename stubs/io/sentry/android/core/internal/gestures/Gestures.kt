// Stand-in for Sentry's gesture listener (io.sentry.android.core.internal.gestures).
package io.sentry.android.core.internal.gestures

import io.sentry.ITransaction

class g_2(@JvmField var activeTransaction: ITransaction? = null)
