// Stand-in for a value handler (E0): [f] and [g] record on the target that they ran.
package E0

import c0.t_2

object b_2 {
    fun f(value: Long, target: t_2, c: Any?) { target.last = Triple("f", value, c) }
    fun g(value: Long, target: t_2, c: Any?) { target.last = Triple("g", value, c) }
}
