// Stand-in for a value target (c0): [last] is the call that reached it.
package c0

class t_2 { @JvmField var last: Triple<String, Long, Any?>? = null }
