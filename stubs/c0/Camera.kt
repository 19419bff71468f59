// Stands in for camera-pipe: camera state, controllers, backend and events, and its suspend lambdas, merged into one class each.
package c0

import android.content.Context
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import concurrent.Completer
import java.io.FileOutputStream
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.SharingCommand

enum class d3_2 { CAMERA2_EXCEPTION }

class d4_2 {
  val a = CompletableDeferred<Any?>()
}

class j_2(val reason: d3_2, val errorCode: b0.j_2?, val exception: Throwable?, mask: Int)

// AndroidCameraState: closeWith closes the device and keeps how it was closed.
class k_2 {
  var closingInfo: j_2? = null

  fun b(device: CameraDevice?, info: j_2) {
    device?.close()
    closingInfo = info
  }
}

data class o0_2(val code: Int, val cameraId: String, val state: r0_2)

class p2(val a: b0.x_2)

class r0_2

// CameraController: awaitClosed suspends until the controller tells whether it closed.
class x0_2 {
  val closed = CompletableDeferred<Boolean>()

  suspend fun c() = closed.await()
}

// Camera2Backend: its lock, its active controllers and its device manager.
class m0_2(val g: Iterable<*>, val d: DeviceManager) {
  val f = Any()
}

// The device manager: `a.a.h` is completed on shutdown, `e` queues its requests.
class DeviceManager(val a: DeviceState, val e: q6.q_2)

class DeviceState(val a: Shutdown)

class Shutdown(val h: CompletableDeferred<Any?>)

class b_2(arity: Int, cont: Continuation<*>?, private val kind: Int) : suspend (Any?) -> Any? {
  override suspend fun invoke(value: Any?): Any? = if (kind == 4) value !is o2.l0_2 else value != SharingCommand.START
}

class n2_2(arity: Int, cont: Continuation<*>?, kind: Int) : suspend (Any?) -> Any? {
  override suspend fun invoke(count: Any?): Any? = (count as Int) > 0
}

class i0_2(private val a: Any?, private val b: Any?, cont: Continuation<*>?, private val kind: Int) : suspend (Any?) -> Any? {
  constructor(a: Any?, cont: Continuation<*>?, kind: Int) : this(a, null, cont, kind)

  override suspend fun invoke(value: Any?): Any? {
    when (kind) {
      5 -> {
        val queue = a as q6.q_2
        queue.f.add(value)
        queue.drain()
        queue.prune(queue.f)
      }
      6 -> return value is o2.c_2 && value.version <= (a as o2.c_2).version
      // PipeCameraPresenceSource.fetchData: queries the system's cameras into the presence state and the completer.
      else -> {
        val source = a as t.j0_2
        val completer = b as Completer
        try {
          val ids = (source.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).cameraIdList.asList()
          source.b(ids, null)
          completer.set(ids)
        } catch (e: Exception) {
          source.b(emptyList<Any?>(), e)
          completer.setException(e)
        }
      }
    }
    return Unit
  }
}

// Job.asListenableFuture's completion handler: completes the completer from how the job ended.
class l3(private val target: Any?, kind: Int) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) = g(cause)

  fun g(cause: Any?) {
    val completer = target as Completer
    when (cause) {
      null -> completer.set(null)
      is CancellationException -> completer.setCancelled()
      else -> completer.setException(cause as Throwable)
    }
  }
}

class y2(private val a: Any?, cont: Continuation<*>?, private val kind: Int) : suspend (Any?) -> Any? {
  override suspend fun invoke(value: Any?): Any? {
    if (kind == 7) return FileOutputStream((a as z3.b_2).v)
    (a as Ref.ObjectRef<Any?>).element = null
    return Unit
  }
}
