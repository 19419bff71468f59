// Stands in for WindowManager's WindowInfoTracker: the listener that sends each layout into the flow's producer.
package f1

import java.util.function.Consumer
import kotlinx.coroutines.channels.SendChannel

class a0_2(private val producer: Any?, kind: Int) : Consumer<Any?> {
  override fun accept(value: Any?) {
    (producer as SendChannel<Any?>).trySend(value)
  }
}
