// Stand-in for Flutter's message reply (m4).
package m4

fun interface c_2 { fun O(reply: Any?) }
