// Stands in for CameraX video: VideoCapture's stream-update capture callback and its cancellation, and the recorder.
package video

import camera.StateListener
import concurrent.Completer
import core.VideoStream
import java.util.concurrent.atomic.AtomicBoolean

class VideoSource

class Recorder {
  @JvmField
  var listener: StateListener? = null
}

/** Completes its completer once, on the first capture result whose stream-update tag is the completer's hash. */
class StreamUpdateCallback(private val flag: AtomicBoolean, private val completer: Completer, private val stream: VideoStream) {
  fun onCaptureCompleted(tags: Map<String, Any?>) {
    if (tags["androidx.camera.video.VideoCapture.streamUpdate"] == completer.hashCode() && !flag.getAndSet(true)) {
      completer.set(null)
      stream.controller.callbacks.remove(this)
    }
  }
}

/** Kind 1: on cancellation, marks the update done and removes its callback. */
class CancelCallback(private val flag: AtomicBoolean, private val stream: VideoStream, private val callback: StreamUpdateCallback, kind: Int) : Runnable {
  override fun run() {
    flag.set(true)
    stream.controller.callbacks.remove(callback)
  }
}
