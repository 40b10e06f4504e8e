// Stand-in for a view filter (z4).
package z4

import android.view.View

fun interface c_2 { fun d(view: View): Boolean }
