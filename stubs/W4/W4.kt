// Stand-in for string helpers (W4).
package W4

object f_2 { fun s0(value: String, fallback: String) = value.substringAfterLast(".", fallback) }
