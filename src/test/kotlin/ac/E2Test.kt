package ac

import android.app.Activity
import android.hardware.camera2.CameraAccessException
import java.io.File
import java.io.OutputStream
import java.util.LinkedList
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class E2Test {
  private fun logs() = ShadowLog.getLogsForTag("CXCP").map { it.msg }

  private fun channel() = s5.p7.a(Channel.UNLIMITED, BufferOverflow.SUSPEND, null, 4)

  private fun shared() = zb.g0_2(MutableSharedFlow(replay = 1))

  @Test
  fun e0CollectsChannelFlow() = runBlocking {
    val got = mutableListOf<Any?>()
    val source = object : g_2(EmptyCoroutineContext, -3, BufferOverflow.SUSPEND) {
      override suspend fun collectTo(producer: yb.u_2) = (1..3).forEach { producer.send(it) }
    }
    coroutineScope { e_2(0, null, FlowCollector<Any?> { got += it }, source).invoke(this) }
    assertEquals(listOf(1, 2, 3), got)
  }

  @Test
  fun e1ShutdownAwaitsCamerasThenClosesAll() = runBlocking {
    val closed = c0.x0_2()
    val stuck = c0.x0_2()
    closed.closed.complete(true)
    stuck.closed.complete(false)
    val requests = channel()
    val shutdown = CompletableDeferred<Any?>()
    val manager = c0.DeviceManager(c0.DeviceState(c0.Shutdown(shutdown)), q6.q_2(requests, {}))
    val backend = c0.m0_2(listOf(closed, stuck), manager)
    val done = async { e_2(1, null, null, backend).invoke(null) }
    (requests.receive() as c0.d4_2).a.complete(Unit)
    done.await()
    assertTrue(shutdown.isCompleted)
    assertTrue("Failed to await closure from $stuck!" in logs())
    requests.close()
    e_2(1, null, null, backend).invoke(null)
    assertEquals("Camera close all request failed!", logs().last())
  }

  @Test
  fun e2EmitsCameraEvent() = runBlocking {
    val events = MutableSharedFlow<Any?>(replay = 1)
    val state = c0.r0_2()
    e_2(2, s7.v_2(zb.c_2(events)), "0", state).invoke(null)
    assertEquals(c0.o0_2(0, "0", state), events.replayCache.single())
  }

  @Test
  fun e3ReportsOpenFailureWithItsCode() = runBlocking {
    val callback = c0.k_2()
    val opener = c0.p2 { _, _ -> throw CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED) }
    assertNull(e_2(3, opener, "0", callback).invoke(null))
    assertEquals(6, callback.closingInfo!!.errorCode!!.code)
    assertEquals("Failed to open Camera 0", logs().last())
    val undetermined = c0.k_2()
    e_2(3, c0.p2 { _, _ -> throw CameraAccessException(CameraAccessException.CAMERA_ERROR) }, "0", undetermined).invoke(null)
    assertNull(undetermined.closingInfo)
  }

  @Test
  fun e4ProcessesOneItemAtATime() = runBlocking {
    val processed = mutableListOf<Any?>()
    val unprocessed = mutableListOf<Any?>()
    val blocked = Channel<Unit>()
    val queue = q6.q_2(channel(), { processed += it; if (it == 2) blocked.receive() }, onUnprocessedElements = { unprocessed.addAll(it) })
    listOf(1, 2, 3).forEach { queue.e.g(it) }
    val loop = launch { e_2(4, null, null, queue).invoke(this) }
    while (processed.size < 2) yield()
    loop.cancel()
    loop.join()
    assertEquals(listOf(1, 2), processed)
    assertEquals(listOf(3), unprocessed)
  }

  @Test
  fun e5EmitsDataThenUpdates() = runBlocking {
    val store = o2.b0_2(this) { "a" }
    val data = async { flow<Any?> { e_2(5, null, null, store).invoke(this) }.take(2).toList() }
    while (store.collectors.get() == 0) yield()
    store.v.p.state.value = o2.c_2("b", 1)
    assertEquals(listOf("a", "b"), data.await())
    assertEquals(0, store.collectors.get())
  }

  @Test
  fun e6UpdatesThroughActor() = runBlocking {
    val store = o2.b0_2(this) { 1 }
    val increment: suspend (Any?) -> Any? = { (it as Int) + 1 }
    assertEquals(2, e_2(6, null, store, increment).invoke(this))
    assertEquals(2, (store.v.k() as o2.c_2).b)
  }

  @Test
  fun e7UpdatesPresenceWhileMonitoring() = runBlocking {
    val source = t.j0_2(this, RuntimeEnvironment.getApplication())
    val firstUpdate = Ref.BooleanRef()
    e_2(7, null, source, firstUpdate).invoke(listOf("0"))
    assertNull(source.data.value)
    source.v.set(true)
    e_2(7, null, source, firstUpdate).invoke(listOf("0"))
    assertEquals(listOf("0"), source.data.value)
    firstUpdate.element = true
    e_2(7, null, source, firstUpdate).invoke(listOf("0"))
    assertEquals(emptyList<String>(), source.data.value)
    assertFalse(firstUpdate.element)
  }

  @Test
  fun e8RemovesLayoutListenerOnClose() = runBlocking {
    val backend = u3.a_2()
    val producer = yb.u_2(coroutineContext, channel())
    producer.start(CoroutineStart.DEFAULT, producer, e_2(8, null, t3.b_2(backend), Activity()))
    yield()
    backend.callbacks.forEach { (callback, executor) -> executor.execute { callback.accept("layout") } }
    assertEquals("layout", producer.receive())
    producer.close()
    producer.join()
    assertTrue(backend.callbacks.isEmpty())
  }

  private fun awaitsControlRequest(case: Int, second: Any?, third: Any?) = runBlocking {
    val control = y.RequestControl()
    val result = async { e_2(case, y.x0_2(control), second, third).invoke(null) }
    yield()
    val (request, done) = control.pending.single()
    assertEquals(listOf(second, third), request)
    done.complete("done")
    assertEquals("done", result.await())
  }

  @Test
  fun e9AwaitsCaptureRequest() = awaitsControlRequest(9, listOf(1), y.k2_2())

  @Test
  fun e10AwaitsParameterRequest() = awaitsControlRequest(10, y.a_2(), mapOf(1 to 2))

  @Test
  fun e11CancelsPendingCapturesUnderLock() = runBlocking {
    val requests = listOf(y.w1_2(CompletableDeferred()), y.w1_2(CompletableDeferred()))
    val owner = y.a2_2(LinkedList(listOf(requests[0], null, requests[1])))
    e_2(11, null, null, owner).invoke(null)
    requests.forEach { assertEquals(3, (it.d.getCompletionExceptionOrNull() as i0.b1_2).code) }
    assertFalse(owner.c.mutex.isLocked)
  }

  @Test
  fun e12WrapsSendAsChannelResult() = runBlocking {
    val channel = channel()
    assertEquals(Unit, (e_2(12, null, channel, 5).invoke(null) as yb.o_2).a)
    assertEquals(5, channel.receive())
    channel.close()
    assertTrue(((e_2(12, null, channel, 6).invoke(null) as yb.o_2).a as yb.m_2).a is ClosedSendChannelException)
  }

  @Test
  fun e13ReopensOutputStream() = runBlocking {
    val file = File.createTempFile("e13", null)
    val target = z3.b_2(file.path)
    var closed = false
    target.t = object : OutputStream() {
      override fun write(b: Int) {}

      override fun close() {
        closed = true
      }
    }
    var sent: Any? = null
    e_2(13, null, target, ga.p_2 { sent = it }).invoke(null)
    target.t!!.write(1)
    target.a()
    assertTrue(closed)
    assertEquals(file.path, sent)
    assertEquals(1L, file.length())
  }

  @Test
  fun e14AppliesSharingCommands() = runBlocking {
    val shared = shared()
    e_2(14, null, flowOf(1, 2), shared).invoke(SharingCommand.START)
    assertEquals(listOf(2), shared.flow.replayCache)
    e_2(14, null, null, shared).invoke(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
    assertTrue(shared.flow.replayCache.isEmpty())
  }

  @Test
  fun e15SharesEagerly() = runBlocking {
    val shared = shared()
    e_2(15, zb.k0_2.a, flowOf(1), shared).invoke(null)
    assertEquals(listOf(1), shared.flow.replayCache)
  }

  @Test
  fun e15SharesLazilyOnFirstSubscriber() = runBlocking {
    val shared = shared()
    launch { e_2(15, zb.k0_2.b, flowOf(1), shared).invoke(null) }
    yield()
    assertTrue(shared.flow.replayCache.isEmpty())
    assertEquals(1, shared.flow.first())
  }

  @Test
  fun e15SharesWhileSubscribed() = runBlocking {
    val shared = shared()
    val sharing = launch { e_2(15, zb.WhileSubscribed(0, 0), flow { emit(1); awaitCancellation() }, shared).invoke(null) }
    assertEquals(1, shared.flow.first())
    withTimeout(5000) { while (shared.flow.replayCache.isNotEmpty()) yield() }
    sharing.cancel()
  }
}
