// Stands in for kotlinx.coroutines' Channel(), camera-pipe's CameraError.from and Log, and androidx's await.
package s5

import android.hardware.camera2.CameraAccessException
import android.util.Log
import android.hardware.camera2.CameraAccessException.CAMERA_DISABLED
import android.hardware.camera2.CameraAccessException.CAMERA_DISCONNECTED
import android.hardware.camera2.CameraAccessException.CAMERA_ERROR
import android.hardware.camera2.CameraAccessException.CAMERA_IN_USE
import android.hardware.camera2.CameraAccessException.MAX_CAMERAS_IN_USE
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import listenable.DeferredFuture

object p7 {
  fun a(capacity: Int, onBufferOverflow: BufferOverflow, onUndelivered: ((Any?) -> Unit)?, mask: Int) =
    yb.h_2(Channel(capacity, onBufferOverflow, onUndelivered))
}

object z_2 {
  fun a(t: Throwable): Int = when (t) {
    is CameraAccessException -> when (t.reason) {
      CAMERA_ERROR -> 0
      CAMERA_IN_USE -> 1
      MAX_CAMERAS_IN_USE -> 2
      CAMERA_DISABLED -> 3
      CAMERA_DISCONNECTED -> 6
      else -> null
    }
    is IllegalArgumentException -> 7
    is SecurityException -> 8
    else -> null
  } ?: throw IllegalArgumentException("Unexpected throwable: $t")
}

object zb_2 {
  /**
   * Cancelling the awaiting coroutine leaves the deferred running in this stub, unlike androidx's
   * await, which cancels the future.
   */
  suspend fun a(future: DeferredFuture) = future.deferred.await()
}

// Log.ERROR_LOGGABLE
object h8_2 {
  @JvmStatic
  fun f() = Log.isLoggable("CXCP", Log.ERROR)
}
