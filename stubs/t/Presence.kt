// Stands in for CameraX camera2-pipe-integration's PipeCameraPresenceSource: the cameras that are present.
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
