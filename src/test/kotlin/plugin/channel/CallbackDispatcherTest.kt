/*
 * Checks CallbackDispatcher, which is built from a target and an integer kind and, depending on
 * the kind, passes a callback it receives on to that target. Each test wraps a stub or
 * Robolectric-backed target, calls one dispatcher entry point and asserts the effect that follows.
 * That effect may be a completed deferred, a stored instance, a reply list, a recorded result or a
 * ShadowLog line. The kind numbers are fixed only by these calls, so if the dispatcher's mapping
 * from kind to target changes, the matching test fails.
 */
package plugin.channel

import android.hardware.camera2.CameraManager
import android.net.http.SslCertificate
import android.net.http.SslError
import com.google.mlkit.vision.barcode.BarcodeScanner
import concurrent.Completer
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import results.Empty
import results.ErrorWrapper
import results.Result

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
  /**
   * Runs replyWithResult on one message and returns what it passed to the reply callback. The cast
   * throws if nothing was sent or the reply is not a list.
   */
  private fun reply(target: Any?, kind: Int, message: List<Any?>): List<*> {
    var sent: Any? = null
    CallbackDispatcher(target, kind).replyWithResult(message) { sent = it }
    return sent as List<*>
  }

  /**
   * Keeps only the message text of each entry ShadowLog holds for the tag, so assertions compare
   * plain strings.
   */
  private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

  @Test
  fun forwardsTaskSuccess() {
    var got: Any? = null
    // With kind 1, the update's value goes unchanged to the e1.c_2 callback's g.
    CallbackDispatcher(e1.c_2 { got = it }, 1).onLocationUpdate("scan")
    assertEquals("scan", got)
    val done = CompletableDeferred<Any?>()
    // With kind 0 and a c0.l3 target, a null update reaches l3.g as a null cause, which completes
    // the completer with null. The deferred therefore finishes.
    CallbackDispatcher(c0.l3(Completer(done, null), 11), 0).onLocationUpdate(null)
    assertTrue(done.isCompleted)
  }

  @Test
  fun defaultConstructorAddsInstanceOnce() {
    val manager = ma.z_2()
    val api = ta.g_2(ma.Registrar(manager))
    // Kind 18 on this api answers [null] for the first create with id 5. The second create with
    // the same id answers an error list whose first element is the exception's simple name.
    assertEquals(listOf(null), reply(api, 18, listOf(5L)))
    assertTrue(manager.instances[5L] is ta.n_2)
    assertEquals("IllegalArgumentException", reply(api, 18, listOf(5L))[0])
  }

  @Test
  fun javaScriptChannelAddsInstance() {
    val manager = ma.z_2()
    // Kind 23 takes an id and a channel name; the instance stored under 6 keeps the name.
    assertEquals(listOf(null), reply(ta.l_2(ma.Registrar(manager)), 23, listOf(6L, "bridge")))
    assertEquals("bridge", (manager.instances[6L] as ta.t_2).channelName)
  }

  @Test
  fun answersSslErrorType() {
    val error = SslError(SslError.SSL_EXPIRED, SslCertificate("a", "b", "c", "d"), "https://localhost")
    // A null target with kind 0 answers whether the SslError has the given type. EXPIRED matches
    // SSL_EXPIRED and UNTRUSTED does not. UNKNOWN fails, and its exception text is the reply's
    // second element.
    assertEquals(listOf(true), reply(null, 0, listOf(error, ta.p0.EXPIRED)))
    assertEquals(listOf(false), reply(null, 0, listOf(error, ta.p0.UNTRUSTED)))
    assertEquals("java.lang.IllegalArgumentException: UNKNOWN doesn't represent a native value.", reply(null, 0, listOf(error, ta.p0.UNKNOWN))[1])
  }

  @Test
  fun keepsLatestImage() {
    val buffer = t.RingBuffer(2)
    val analysis = CallbackDispatcher(t.u0_2(buffer), 0)
    val image = i0.y1_2()
    // Three acquires are offered: an image, null and a throw. Only the image reaches the buffer,
    // and the throw is logged once under CXCP instead of propagating out of the test.
    analysis.retainAndDispatch { image }
    analysis.retainAndDispatch { null }
    analysis.retainAndDispatch { throw IllegalStateException() }
    assertEquals(listOf(image), buffer.images.toList())
    assertEquals(listOf("Failed to acquire latest image"), logs("CXCP"))
  }

  @Test
  fun logsFailedStrongReferenceRemoval() {
    val removal = CallbackDispatcher(ma.f0_2(42), 11)
    // The three message shapes are a [null] success, a three-element error list and a null
    // message. The assertion demands exactly two identical log lines for id 42 across them.
    removal.handlePigeonMessage(listOf(null))
    removal.handlePigeonMessage(listOf("c", "m", "d"))
    removal.handlePigeonMessage(null)
    assertEquals(List(2) { "Failed to remove Dart strong reference with identifier: 42" }, logs("PigeonProxyApiRegistrar"))
  }

  @Test
  fun newInstanceReplies() {
    val results = mutableListOf<Any?>()
    // One object implements both callback interfaces, so every kind in the loop below can cast the
    // same target. g records each Result's value in arrival order.
    val callback = object : ma.d0_2, ta.e_2 {
      override fun g(result: Result) {
        results += result.value
      }
    }
    // Kinds 12 to 28 without 18 and 23 (the instance-creating kinds tested above) give 15 kinds.
    // Each is sent three messages, so 15 × 3 = 45 results.
    for (kind in (12..28) - setOf(18, 23)) {
      val dispatcher = CallbackDispatcher(callback, kind)
      dispatcher.handlePigeonMessage(listOf(null))
      dispatcher.handlePigeonMessage(listOf("c", "m", "d"))
      dispatcher.handlePigeonMessage(null)
    }
    assertEquals(45, results.size)
    // Results come in send order per kind. [null] gives Empty. ["c","m","d"] gives an error whose
    // exception has "c" as o. A null message gives one whose o is "channel-error".
    results.chunked(3).forEach { (success, error, unreachable) ->
      assertEquals(Empty, success)
      assertEquals("c", ((error as ErrorWrapper).exception as ta.a_2).o)
      assertEquals("channel-error", ((unreachable as ErrorWrapper).exception as ta.a_2).o)
    }
  }

  @Test
  fun completionCancelsOrCloses() {
    val task = object : tasks.Task() {
      override fun isSuccessful() = true

      override fun getResult() = null
    }
    val executor = Executors.newSingleThreadScheduledExecutor()
    val scheduled = executor.schedule({}, 1, TimeUnit.HOURS)
    // Once the successful task completes, kind 0 cancels the scheduled future, kind 3 closes the
    // image and kind 4 closes the barcode scanner.
    CallbackDispatcher(scheduled, 0).onComplete(task)
    executor.shutdown()
    val image = i0.y1_2()
    CallbackDispatcher(image, 3).onComplete(task)
    var scannerClosed = false
    CallbackDispatcher(BarcodeScanner { scannerClosed = true }, 4).onComplete(task)
    assertTrue(scheduled.isCancelled && image.closed && scannerClosed)
  }

  @Test
  fun reportsFailureMessage() {
    val messages = mutableListOf<String>()
    val callback = s9.j_2 { messages += it }
    // Through s9.i_2 with kind 2, the exception's message "msg" arrives. With kind 0 directly on
    // the callback, an exception without a message delivers its string form,
    // "java.lang.Exception".
    CallbackDispatcher(s9.i_2(callback), 2).onFailure(Exception("msg"))
    CallbackDispatcher(callback, 0).onFailure(Exception())
    assertEquals(listOf("msg", "java.lang.Exception"), messages)
  }

  @Test
  fun jobCompletesCompleter() {
    // FutureAdapter.from with a kind-8 dispatcher over a job gives a deferred that finishes with
    // the job. A normal end completes it, and a failure carries the same exception.
    fun future(job: Job) = util.FutureAdapter.from(CallbackDispatcher(job, 8)).deferred
    val job = Job()
    val completed = future(job)
    job.complete()
    assertTrue(completed.isCompleted)
    val failing = Job()
    val failed = future(failing)
    failing.completeExceptionally(IOException())
    assertTrue(failed.getCompletionExceptionOrNull() is IOException)
  }

  @Test
  fun fetchesPresentCameras() = runBlocking {
    val context = RuntimeEnvironment.getApplication()
    // One camera with id "0" is registered on Robolectric's CameraManager shadow before the source
    // queries the system.
    shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    val source = t.j0_2(this, context)
    // Awaiting j()'s deferred waits for the fetch to end. The next assertion therefore needs the
    // presence state to be updated no later than the future completes.
    assertEquals(listOf("0"), source.j().deferred.await())
    assertEquals(listOf("0"), source.data.value)
  }
}
