// Stands in for WindowManager's WindowBackend: the device's layout listeners, each with the executor it runs on.
package u3

import android.app.Activity
import java.util.concurrent.Executor
import java.util.function.Consumer

class a_2 {
  val callbacks = LinkedHashMap<Consumer<Any?>, Executor>()

  fun b(activity: Activity, executor: Executor, callback: Consumer<Any?>) {
    callbacks[callback] = executor
  }

  fun c(callback: Consumer<Any?>) {
    callbacks.remove(callback)
  }
}
