// Stands in for CameraX core's image classes.
package i0

interface i1_2

// ImageCaptureException.
class b1_2(message: String, val code: Int, cause: Throwable?) : Exception(message, cause)
