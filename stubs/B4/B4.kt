// Stand-in for the result box (B4).
package B4

data class f_2(@JvmField val value: Any?)
