// Stands in for camera-pipe: its camera opener, the boxed CameraError and CameraId's name.
package b0

fun interface x_2 {
  fun r(cameraId: String, callback: c0.k_2)
}

class j_2(val code: Int)

object r {
  fun b(cameraId: String) = "Camera $cameraId"
}
