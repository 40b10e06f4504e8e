// Stand-in for a task wrapper of the app (A0).
package A0

class p(@JvmField val kind: Int, private val function: () -> Unit) : Runnable { override fun run() = function() }
