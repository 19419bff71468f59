// Stands in for CameraX: its core with the orientation monitor, the metadata image reader's forwarding, listener
// sinks, and the outlined string template of its plugin's error replies.
package camera

import android.content.Context
import android.view.OrientationEventListener
import core.CameraRepository
import core.ImageProxyHolder
import i0.i1_2
import java.util.concurrent.Executor

fun interface CameraCoordinator {
  fun shutdown()
}

class CameraCore(
  @JvmField val coordinator: CameraCoordinator,
  @JvmField val orientationMonitor: Lazy<OrientationMonitor>,
  @JvmField val repository: CameraRepository,
  @JvmField val executor: Executor
)

class OrientationMonitor(context: Context) {
  @JvmField
  val lock = Any()

  @JvmField
  val consumers = mutableListOf<Any>()

  @JvmField
  var rotation = -1

  @JvmField
  val listener = object : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
      synchronized(lock) { rotation = orientation }
    }
  }
}

/** Counts images signalled but not yet acquired; forward acquires one and hands it on. */
class ImageForwarder(private val onImage: (i1_2) -> Unit) {
  @JvmField
  val lock = Any()

  @JvmField
  var pendingCount = 0

  fun forward(reader: ImageProxyHolder) {
    val image = synchronized(lock) { reader.acquireLatestImage()?.also { pendingCount-- } } ?: return
    onImage(image)
  }
}

interface StateListener

fun interface ListenerSink {
  fun setListener(listener: StateListener)
}

object Strings {
  @JvmStatic
  fun concat(a: String, b: Any?, c: String, d: String) = a + b + c + d
}
