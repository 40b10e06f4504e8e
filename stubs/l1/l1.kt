// Stand-in for a value holder (l1).
package l1

class B_2(@JvmField val c: Any?)
