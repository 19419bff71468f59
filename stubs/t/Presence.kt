// Stands in for CameraX camera2-pipe-integration: PipeCameraPresenceSource, and ZslControlImpl with its ring buffer.
package t

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import plugin.channel.CallbackDispatcher
import util.FutureAdapter

class j0_2(@JvmField val u: CoroutineScope, val context: Context) {
  val v = AtomicBoolean()
  // The present camera ids, or the error of the last query.
  val data = MutableStateFlow<Any?>(null)

  fun b(cameras: List<*>, error: Throwable?) {
    data.value = error ?: cameras
  }

  fun j() = FutureAdapter.from(CallbackDispatcher(this, 0))
}

class u0_2(@JvmField val c: RingBuffer)

// Keeps the latest `capacity` images, dropping the oldest.
class RingBuffer(private val capacity: Int) {
  val images = ArrayDeque<i0.i1_2>()

  fun g(image: i0.i1_2) {
    if (images.size == capacity) images.removeFirst()
    images.addLast(image)
  }
}
