// Stand-in for a flag holder (O4).
package O4

class n_2 { @JvmField var m = false }
