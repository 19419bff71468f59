// Stands in for WindowManager's WindowInfoTracker: the block that removes its layout listener when the flow closes.
package b9

import java.util.function.Consumer

class c_2(kind: Int, private val a: Any?, private val b: Any?) : () -> Unit {
  override fun invoke() = (a as t3.b_2).p.c(b as Consumer<Any?>)
}
