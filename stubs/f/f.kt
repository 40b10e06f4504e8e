// Stand-in for a result callback (f).
package f

fun interface b_2 { fun b(uri: Any?) }
