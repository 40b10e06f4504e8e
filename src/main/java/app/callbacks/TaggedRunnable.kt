package app.callbacks

import android.app.Activity
import io.sentry.android.core.C0_2
import io.sentry.android.core.FeedbackShakeIntegration

// Runnable that runs one of several bodies on [payload], chosen by [kind].
class TaggedRunnable(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            8 -> {
                // Shows the feedback form on the activity and hands it to the integration.
                val integration = receiver as FeedbackShakeIntegration
                val activity = payload as Activity
                val dialog = C0_2(activity, integration.o!!)
                dialog.setOwnerActivity(activity)
                integration.r = dialog
                dialog.show()
            }
        }
    }
}
