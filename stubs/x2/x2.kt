// Stand-in for the failure of a result (x2).
package x2

class a_2(@JvmField val exception: Throwable) { companion object { fun r(exception: Throwable) = a_2(exception) } }
