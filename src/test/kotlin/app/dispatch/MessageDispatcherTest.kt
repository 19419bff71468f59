/*
 * Robolectric tests build a MessageDispatcher around one wrapped object and, where the test needs
 * one, a kind number. Each test then calls the entry point that combination serves and checks what
 * reached the wrapped object. The calls list records every value passed to the test doubles, while
 * ShadowLog and Robolectric shadows supply logs and system services. Network behaviour is checked
 * against a local HttpServer, and dispatchers that act as futures are read through FutureAdapter.
 */
package app.dispatch

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.location.LocationRequest
import base.BackendRequest
import base.LocationResultHandler
import camera.CameraCore
import camera.ImageForwarder
import camera.OrientationMonitor
import channels.KeyEventReply
import com.sun.net.httpserver.HttpServer
import concurrent.Completer
import core.CameraRepository
import core.VideoStream
import errors.ErrorCode
import holders.Holder
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CompletableDeferred
import listenable.DeferredFuture
import locations.SettingsResponse
import locations.SettingsResult
import locations.SettingsStates
import logs.BatchedRequest
import media.DataFetcher
import media.FetchOwner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pigeon.InstanceCallback
import pigeon.InstanceManager
import pigeon.InstanceManagerApi
import pigeon.NewInstanceCallback
import pigeon.PigeonError
import pigeon.ProxyApiRegistrar
import pigeon.StrongReferenceRemoval
import plugin.MethodInvocation
import results.Empty
import results.ErrorWrapper
import results.Result
import settings.SettingsCheck
import sinks.ResultSink
import tasks.Task
import transport.HttpResponse
import transport.TransportBackend
import util.FutureAdapter
import video.Recorder
import video.VideoSource

@RunWith(RobolectricTestRunner::class)
class MessageDispatcherTest {
  /**
   * Each double below appends to this list in call order, and JUnit makes a fresh test instance
   * per test, so every test starts with it empty.
   */
  private val calls = mutableListOf<Any?>()

  /**
   * Records each location and each error code from the dispatcher's location callbacks.
   */
  private val handler = object : LocationResultHandler {
    override fun onLocation(location: Location?) { calls += location }
    override fun onError(code: ErrorCode) { calls += code }
  }

  /**
   * Records success values, error codes or "notImplemented", so a test can tell which path the
   * dispatcher took.
   */
  private val sink = object : ResultSink {
    override fun success(result: Any?) { calls += result }
    override fun error(code: String, message: String?, details: Any?) { calls += code }
    override fun notImplemented() { calls += "notImplemented" }
  }

  /**
   * A Task double with a fixed success flag and result, for the settings-completion test.
   */
  private fun task(successful: Boolean, result: Any?) = object : Task() {
    override fun isSuccessful() = successful
    override fun getResult() = result
  }

  @Test fun deliversLocation() {
    val location = Location("gps")
    MessageDispatcher(handler, 0).onLocationUpdate(location)
    assertEquals(listOf(location), calls)
  }

  @Test fun restartsSettingsCheck() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val request = LocationRequest.Builder(1000).build()
    // Kind 3 wraps a SettingsCheck; after a null location update, the shadow manager holds exactly
    // this request for GPS_PROVIDER.
    MessageDispatcher(SettingsCheck(manager, request, { }), 3).onLocationUpdate(null)
    assertEquals(listOf(request), shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER))
  }

  /**
   * The LongMapper adds 1, so 5 maps to 6.
   */
  @Test fun mapsLong() = assertEquals(6L, MessageDispatcher(media.LongMapper { it!! + 1 }, 0).applyValue(5L))

  @Test fun handsValueToConsumer() {
    // Kind 8 hands the value to the Consumer and returns null.
    assertEquals(null, MessageDispatcher(callbacks.Consumer { calls += it; null }, 8).applyValue("v"))
    assertEquals(listOf("v"), calls)
  }

  /**
   * Serves one context at /p on a free local port. It records the API key header and the
   * decompressed body, then replies with the given status, headers and body, and the server is
   * stopped whatever the request's outcome.
   */
  private fun send(payload: List<Any?>, status: Int, vararg headers: Pair<String, String>, reply: String = ""): HttpResponse {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/p") { exchange ->
      calls += exchange.requestHeaders.getFirst("X-Goog-Api-Key")
      // The body is read through GZIPInputStream, so the request body must arrive gzip-compressed.
      calls += GZIPInputStream(exchange.requestBody).reader().readText()
      headers.forEach { exchange.responseHeaders.add(it.first, it.second) }
      // The reply is compressed only when the test passed a gzip Content-Encoding header.
      val body = if (exchange.responseHeaders.getFirst("Content-Encoding") == "gzip") gzip(reply) else reply.toByteArray()
      exchange.sendResponseHeaders(status, body.size.toLong())
      exchange.responseBody.use { it.write(body) }
    }
    server.start()
    try {
      val request = BackendRequest(URL("http://127.0.0.1:${server.address.port}/p"), "key", BatchedRequest(payload))
      return MessageDispatcher(TransportBackend(5000), 0).sendRequest(request)
    } finally {
      server.stop(0)
    }
  }

  private fun gzip(text: String) = java.io.ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(text.toByteArray()) } }.toByteArray()

  @Test fun sendRequestPostsGzipJson() {
    // The null-valued b is dropped from the posted JSON under logRequest, and
    // nextRequestWaitMillis, sent as the string "1234", comes back as 1234; the unknown other
    // field is ignored.
    val result = send(listOf(mapOf("a" to 1, "b" to null)), 200, "Content-Encoding" to "gzip", reply = """{"other":1,"nextRequestWaitMillis":"1234"}""")
    assertEquals(HttpResponse(200, null, 1234), result)
    assertEquals(listOf("key", """{"logRequest":[{"a":1}]}"""), calls)
  }

  @Test fun sendRequestMapsFailures() {
    // A 302 keeps the Location URL, while other failures carry no URL and a wait of 0.
    assertEquals(HttpResponse(302, URL("http://127.0.0.1/x"), 0), send(emptyList(), 302, "Location" to "http://127.0.0.1/x"))
    assertEquals(HttpResponse(404, null, 0), send(emptyList(), 404))
    // A payload item with no JSON form gives 400 even though the server would answer 200.
    assertEquals(HttpResponse(400, null, 0), send(listOf(Any()), 200))
    // Binding and then closing a ServerSocket yields a port with no listener, so the connection
    // below is refused.
    val closed = java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
    val refused = BackendRequest(URL("http://127.0.0.1:$closed/p"), null, BatchedRequest(emptyList()))
    // A refused connection maps to 500.
    assertEquals(HttpResponse(500, null, 0), MessageDispatcher(TransportBackend(5000), 0).sendRequest(refused))
    // Only the 302 and 404 requests reached the server, adding two values each; the payload with
    // no JSON form and the refused connection added none.
    assertEquals(4, calls.size)
  }

  @Test fun registersInstanceOrRepliesError() {
    val dispatcher = MessageDispatcher(InstanceManagerApi(ProxyApiRegistrar(InstanceManager())), 0)
    // Registering id 5 twice: the first reply is [null], the second an error list of class name,
    // message and a cause-and-stacktrace string.
    dispatcher.replyWithResult(listOf(5L)) { calls += it }
    dispatcher.replyWithResult(listOf(5L)) { calls += it }
    assertEquals(listOf(null), calls[0])
    val error = calls[1] as List<*>
    assertEquals(listOf("IllegalArgumentException", "java.lang.IllegalArgumentException: Identifier is already in use: 5"), error.take(2))
    assertTrue((error[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"))
  }

  @Test fun createsComponentSetsListenerKeepsReleasedCompleter() {
    val target = AtomicReference<Any?>()
    val dispatcher = MessageDispatcher(target, 18)
    // Kind 18's create returns the wrapped AtomicReference itself for a null container.
    assertSame(target, dispatcher.create(null))
    val completer = Completer(CompletableDeferred(), null)
    // attachCompleter stores the completer in the reference and returns the tag "mReleasedFuture",
    // leaving the completer's deferred open.
    assertEquals("mReleasedFuture", dispatcher.attachCompleter(completer))
    assertSame(completer, target.get())
    assertFalse(completer.deferred.isCompleted)
    val recorder = Recorder()
    val listener = object : camera.StateListener {}
    // setListener on a kind-0 dispatcher around a Recorder hands the listener to the recorder
    // unchanged.
    MessageDispatcher(recorder, 0).setListener(listener)
    assertSame(listener, recorder.listener)
  }

  @Test fun retainsThenForwards() {
    val forwarder = ImageForwarder { calls += it }
    val image = object : i0.i1_2 {}
    // The pending count is read inside the block: 1 shows the image was retained before the block
    // ran, and the later 0 shows that forwarding released it.
    MessageDispatcher(forwarder, 0).retainAndDispatch { calls += forwarder.pendingCount; image }
    assertEquals(listOf(1, image), calls)
    assertEquals(0, forwarder.pendingCount)
  }

  @Test fun repliesToNewInstanceByKind() {
    val callback = object : InstanceCallback, NewInstanceCallback { override fun onResult(result: Result) { calls += result.value } }
    // Kinds 0 and 24 to 28 each send a new-instance message on the channel whose name part is
    // listed here.
    val channels = mapOf(0 to "CameraCharacteristicsKey", 24 to "AspectRatioStrategy", 25 to "Camera", 26 to "Camera2CameraControl", 27 to "Camera2CameraInfo", 28 to "CameraCharacteristics")
    for ((kind, channel) in channels) {
      calls.clear()
      val dispatcher = MessageDispatcher(callback, kind)
      // An empty reply maps to Empty, a three-element reply to a PigeonError of code, message and
      // details, and a null reply to the connection error that names the channel.
      dispatcher.handlePigeonMessage(listOf<Any?>())
      dispatcher.handlePigeonMessage(listOf("c", "m", "d"))
      dispatcher.handlePigeonMessage(null)
      assertSame(Empty, calls[0])
      assertEquals(listOf("c", "m", "d"), ((calls[1] as ErrorWrapper).exception as PigeonError).run { listOf(code, message, details) })
      assertEquals("Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.$channel.pigeon_newInstance'.", (calls[2] as ErrorWrapper).exception.message)
    }
  }

  @Test fun logsFailedStrongReferenceRemoval() {
    val dispatcher = MessageDispatcher(StrongReferenceRemoval(7), 22)
    dispatcher.handlePigeonMessage(listOf(null))
    dispatcher.handlePigeonMessage(listOf("c", "m", "d"))
    dispatcher.handlePigeonMessage("not a list")
    // A [null] reply succeeds silently, while a three-element error list and a reply that is not a
    // list each log the removal failure, giving 2.
    assertEquals(2, ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").count { it.msg == "Failed to remove Dart strong reference with identifier: 7" })
  }

  @Test fun repliesToKeyEvent() {
    val dispatcher = MessageDispatcher(KeyEventReply { calls += it }, 11)
    dispatcher.handlePigeonMessage(JSONObject("""{"handled":true}"""))
    dispatcher.handlePigeonMessage(JSONObject("{}"))
    dispatcher.handlePigeonMessage(null)
    // handled true yields true, while a missing handled field or a null reply yields false;
    // exactly one KeyEventChannel log is written across the three.
    assertEquals(listOf(true, false, false), calls)
    assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size)
  }

  @Test fun reportsLocationServicesUsable() {
    val dispatcher = MessageDispatcher(Holder(sink), 0)
    dispatcher.onComplete(task(true, SettingsResponse(SettingsResult(SettingsStates(false, true)))))
    dispatcher.onComplete(task(true, SettingsResponse(SettingsResult(null))))
    dispatcher.onComplete(task(true, null))
    dispatcher.onComplete(task(false, SettingsResponse(SettingsResult(SettingsStates(true, true)))))
    // Present states with the second flag set report true, and null states report false; a null
    // response and a failed task both report LOCATION_SERVICES_DISABLED.
    assertEquals(listOf(true, false, "LOCATION_SERVICES_DISABLED", "LOCATION_SERVICES_DISABLED"), calls)
  }

  @Test fun reportsAcquisitionFailure() {
    MessageDispatcher(handler, 0).onFailure(RuntimeException("x"))
    // Any failure maps to errorWhileAcquiringPosition with a single Geolocator log.
    assertEquals(listOf(ErrorCode.errorWhileAcquiringPosition), calls)
    assertEquals("Error trying to get last the last known GPS location", ShadowLog.getLogsForTag("Geolocator").single().msg)
  }

  @Test fun routesMethodCall() {
    val dispatcher = MessageDispatcher(routing.MethodRouter { method, arguments, result -> calls.add(listOf(method, arguments, result)) }, 15)
    dispatcher.onMethodCall(MethodInvocation("m", mapOf("k" to 1)), sink)
    dispatcher.onMethodCall(MethodInvocation("m", listOf(1)), sink)
    // Map arguments are passed through as they are, while non-map arguments arrive as null.
    assertEquals(listOf(listOf("m", mapOf("k" to 1), sink), listOf("m", null, sink)), calls)
  }

  @Test fun completesStreamUpdateOnItsTag() {
    val stream = VideoStream()
    val future = FutureAdapter.from(MessageDispatcher(VideoSource(), stream))
    // The tag registered under the stream-update key identifies the capture to wait for.
    val tag = stream.controller.tags.values["androidx.camera.video.VideoCapture.streamUpdate"]
    stream.controller.callbacks.forEach { it.onCaptureCompleted(mapOf("androidx.camera.video.VideoCapture.streamUpdate" to -1)) }
    // A capture carrying -1 under the key does not match the tag, so the future stays open.
    assertFalse(future.deferred.isCompleted)
    stream.controller.callbacks.forEach { it.onCaptureCompleted(mapOf("androidx.camera.video.VideoCapture.streamUpdate" to tag)) }
    assertTrue(future.deferred.isCompleted)
    // The matching tag completes the future and removes the capture callback.
    assertTrue(stream.controller.callbacks.isEmpty())
    val cancelled = VideoStream()
    FutureAdapter.from(MessageDispatcher(VideoSource(), cancelled)).deferred.cancel()
    // Cancelling the future also removes the callback.
    assertTrue(cancelled.controller.callbacks.isEmpty())
  }

  @Test fun shutdownReleasesEveryCameraThenCompletes() {
    val repository = CameraRepository()
    val releases = List(2) { DeferredFuture() }
    // Two cameras whose release futures stay pending until completed below.
    releases.forEachIndexed { i, release -> repository.cameras["$i"] = core.CameraHandle { release } }
    val monitor = lazy { OrientationMonitor(RuntimeEnvironment.getApplication()).apply { rotation = 90; consumers += "c" } }
    // Forcing the lazy monitor before the shutdown lets the test see it reset afterwards to
    // rotation -1 with no consumers.
    monitor.value
    // The last argument runs each task inline, so the shutdown's steps happen synchronously inside
    // FutureAdapter.from.
    val core = CameraCore({ calls += "coordinator" }, monitor, repository) { it.run() }
    val shutdown = FutureAdapter.from(MessageDispatcher(core, 12))
    assertEquals(listOf("coordinator"), calls)
    assertEquals(listOf(-1, 0), listOf(monitor.value.rotation, monitor.value.consumers.size))
    // The cameras are removed from the repository at once, before their releases finish.
    assertTrue(repository.cameras.isEmpty())
    releases[0].deferred.complete(null)
    assertFalse(shutdown.deferred.isCompleted)
    releases[1].deferred.complete(null)
    // The shutdown completes only once both releases have completed, i.e. after the second.
    assertTrue(shutdown.deferred.isCompleted)
    assertEquals(null, repository.releaseFuture)
  }

  @Test fun fetchesDataOnOwnersExecutor() {
    val queued = mutableListOf<Runnable>()
    // The fetch is queued on the owner's executor rather than run, so the future stays open until
    // the queued runnable runs.
    val future = FutureAdapter.from(MessageDispatcher(DataFetcher(FetchOwner { queued += it }, "state"), 0))
    assertFalse(future.deferred.isCompleted)
    queued.single().run()
    assertEquals("state", future.deferred.getCompleted())
  }

  @Test fun appliesAsyncTransform() {
    val future = DeferredFuture()
    // apply passes "x" to the transform and returns the very future the transform produced.
    assertSame(future, MessageDispatcher(transforms.AsyncTransform { calls += it; future }, 0).apply("x"))
    assertEquals(listOf("x"), calls)
  }
}
