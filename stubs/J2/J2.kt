// Stand-in for Play Services tasks (J2).
package J2

fun interface d_2 { fun m(task: i_2) }

class i_2(private val success: Boolean, private val result: Any? = null, private val exception: Exception? = null) {
    fun f() = success
    fun d() = result
    fun c() = exception
}
