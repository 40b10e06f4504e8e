// Stand-in for transaction callbacks and a key event holder of the app (A3).
package A3

import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.android.core.internal.gestures.g_2

class A_2(@JvmField val n: Z.m_2)

class h_2(private val x: Any, private val kind: Int, private val scope: IScope) : Scope.IWithTransaction {
    override fun accept(transaction: ITransaction?) {
        when (kind) {
            12 -> if (transaction == null) scope.setTransaction(x as ITransaction)
            15 -> if (transaction === (x as g_2).activeTransaction) scope.setTransaction(null)
        }
    }
}
