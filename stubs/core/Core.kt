// Stands in for CameraX core: image readers and their listeners, the camera repository, session tags and capture
// callbacks.
package core

import concurrent.Completer
import i0.i1_2
import java.util.concurrent.CopyOnWriteArrayList
import listenable.PendingFuture
import video.StreamUpdateCallback

fun interface Analyzer {
  fun retainAndDispatch(reader: ImageProxyHolder)
}

fun interface ImageProxyHolder {
  fun acquireLatestImage(): i1_2?
}

fun interface CameraHandle {
  fun release(): PendingFuture
}

class CameraRepository {
  @JvmField
  val lock = Any()

  @JvmField
  val cameras = LinkedHashMap<String, CameraHandle>()

  @JvmField
  val releasing = HashSet<CameraHandle>()

  @JvmField
  var releaseFuture: PendingFuture? = null

  @JvmField
  var deinitCompleter: Completer? = null
}

class TagStore {
  @JvmField
  val values = HashMap<String, Any?>()
}

class CaptureController {
  @JvmField
  val tags = TagStore()

  @JvmField
  val callbacks = CopyOnWriteArrayList<StreamUpdateCallback>()

  fun addCallback(callback: StreamUpdateCallback) {
    callbacks.add(callback)
  }
}

class VideoStream {
  @JvmField
  val controller = CaptureController()
}
