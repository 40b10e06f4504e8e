// Stand-in for a key event result (Z): [handled] keeps the answer.
package Z

class m_2 {
    @JvmField var handled: Boolean? = null
    fun c(handled: Boolean) { this.handled = handled }
}
