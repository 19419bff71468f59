// Stands in for CameraX camera2-pipe-integration's request controls: still-capture requests and their lock.
package y

import java.util.Queue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex

class a_2

class k2_2

class w1_2(val d: CompletableDeferred<Any?>)

class Lock {
  val mutex = Mutex()

  suspend fun c() = mutex.lock()

  fun e(owner: Any?) = mutex.unlock(owner)
}

// StillCaptureRequestControl: its lock and its pending requests.
class a2_2(val e: Queue<Any?>) {
  val c = Lock()
}

class x0_2(val control: RequestControl) {
  companion object {
    fun n(x: x0_2) = x.control
  }
}

// The camera's request control: each request waits in `pending` for the camera to complete its deferred.
class RequestControl {
  val pending = ArrayList<Pair<List<Any?>, CompletableDeferred<Any?>>>()

  fun g(list: List<*>, x: k2_2) = submit(list, x)

  fun l(type: a_2, values: Map<*, *>) = submit(type, values)

  private fun submit(vararg request: Any?) = CompletableDeferred<Any?>().also { pending += request.toList() to it }
}
