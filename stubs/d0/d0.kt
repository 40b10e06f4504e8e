// Stand-in for a value callback (d0).
package d0

fun interface u_2 { fun a(value: Long, target: c0.t_2) }
