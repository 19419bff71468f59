// Stands in for CameraX core's image classes.
package i0

interface i1_2

// ImageCaptureException.
class b1_2(message: String, val code: Int, cause: Throwable?) : Exception(message, cause)

// An analysed camera frame, closed once its scan is done.
class y1_2 : i1_2 {
  var closed = false

  fun close() {
    closed = true
  }
}
