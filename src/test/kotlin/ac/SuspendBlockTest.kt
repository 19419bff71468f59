/*
 * Robolectric tests drive SuspendBlock case by case. Each test builds the block with the objects
 * its case casts to and calls invoke directly inside runBlocking. Outcomes are read from the
 * recorded state of test doubles, from messages under the CXCP tag captured by ShadowLog, and from
 * the replay caches of MutableSharedFlow. Cases 9 and 10 share awaitsControlRequest, and caseIndex
 * 15 stands for the else branch under three sharing strategies.
 */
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
class SuspendBlockTest {
  /**
   * Returns every CXCP message logged so far in the test, oldest first, so last() is the newest.
   */
  private fun logs() = ShadowLog.getLogsForTag("CXCP").map { it.msg }

  /**
   * An unlimited, suspending channel from the same factory case 0 uses, so sends in these tests
   * never wait for a receiver.
   */
  private fun channel() = s5.p7.a(Channel.UNLIMITED, BufferOverflow.SUSPEND, null, 4)

  /**
   * Wraps a replay-1 MutableSharedFlow, so the last shared value stays visible in replayCache.
   */
  private fun shared() = zb.g0_2(MutableSharedFlow(replay = 1))

  @Test
  fun collectsChannelFlow() = runBlocking {
    val got = mutableListOf<Any?>()
    // Capacity -3 exercises the BUFFERED substitution in case 0, and the body sends 1, 2 and 3
    // into the producer.
    val source = object : ChannelFlow(EmptyCoroutineContext, -3, BufferOverflow.SUSPEND) {
      override suspend fun collectTo(producer: yb.u_2) = (1..3).forEach { producer.send(it) }
    }
    // The block is given this coroutineScope as its scope argument, so the producer's context
    // derives from it.
    coroutineScope { SuspendBlock(0, null, FlowCollector<Any?> { got += it }, source).invoke(this) }
    assertEquals(listOf(1, 2, 3), got)
  }

  @Test
  fun shutdownAwaitsCamerasThenClosesAll() = runBlocking {
    val closed = c0.x0_2()
    val stuck = c0.x0_2()
    // closed reports a successful closure and stuck a failed one, so only stuck should produce the
    // warning.
    closed.closed.complete(true)
    stuck.closed.complete(false)
    val requests = channel()
    val shutdown = CompletableDeferred<Any?>()
    val manager = c0.DeviceManager(c0.DeviceState(c0.Shutdown(shutdown)), q6.q_2(requests, {}))
    val backend = c0.m0_2(listOf(closed, stuck), manager)
    // The shutdown runs in async because it suspends until the close-all request taken from
    // requests is completed on the next line.
    val done = async { SuspendBlock(1, null, null, backend).invoke(null) }
    (requests.receive() as c0.d4_2).a.complete(Unit)
    done.await()
    assertTrue(shutdown.isCompleted)
    assertTrue("Failed to await closure from $stuck!" in logs())
    // With requests closed the offer fails, so this second shutdown completes its own request,
    // logs the error and returns without any receiver.
    requests.close()
    SuspendBlock(1, null, null, backend).invoke(null)
    assertEquals("Camera close all request failed!", logs().last())
  }

  @Test
  fun emitsCameraEvent() = runBlocking {
    val events = MutableSharedFlow<Any?>(replay = 1)
    val state = c0.r0_2()
    // Camera id "0" and state become fields of the o0_2 event, and the replay of one lets the test
    // read it after invoke returns.
    SuspendBlock(2, s7.v_2(zb.c_2(events)), "0", state).invoke(null)
    assertEquals(c0.o0_2(0, "0", state), events.replayCache.single())
  }

  @Test
  fun reportsOpenFailureWithItsCode() = runBlocking {
    val callback = c0.k_2()
    // Every open through this opener throws, so case 3 always takes the catch path.
    val opener = c0.p2 { _, _ -> throw CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED) }
    assertNull(SuspendBlock(3, opener, "0", callback).invoke(null))
    // CAMERA_DISCONNECTED maps to a non-zero code, so the callback receives closing info whose
    // code reads 6.
    assertEquals(6, callback.closingInfo!!.errorCode!!.code)
    // b0.r.b turns the id "0" into the "Camera 0" text of the warning.
    assertEquals("Failed to open Camera 0", logs().last())
    val undetermined = c0.k_2()
    SuspendBlock(3, c0.p2 { _, _ -> throw CameraAccessException(CameraAccessException.CAMERA_ERROR) }, "0", undetermined).invoke(null)
    // CAMERA_ERROR maps to a zero code, so the callback is never called and closingInfo stays
    // null.
    assertNull(undetermined.closingInfo)
  }

  @Test
  fun processesOneItemAtATime() = runBlocking {
    val processed = mutableListOf<Any?>()
    val unprocessed = mutableListOf<Any?>()
    val blocked = Channel<Unit>()
    // Processing item 2 waits on blocked, which nothing ever sends to, so item 3 is still pending
    // when the loop is cancelled.
    val queue = q6.q_2(channel(), { processed += it; if (it == 2) blocked.receive() }, onUnprocessedElements = { unprocessed.addAll(it) })
    listOf(1, 2, 3).forEach { queue.e.g(it) }
    val loop = launch { SuspendBlock(4, null, null, queue).invoke(this) }
    // Yielding until item 2 has started makes sure the cancel cannot overtake processing.
    while (processed.size < 2) yield()
    // Cancelling leaves case 4 through its cancellation branch, where g gets a null failure and
    // item 3 is handed to onUnprocessedElements.
    loop.cancel()
    loop.join()
    assertEquals(listOf(1, 2), processed)
    assertEquals(listOf(3), unprocessed)
  }

  @Test
  fun emitsDataThenUpdates() = runBlocking {
    // The store's initial data is "a", which is the state case 5 emits first.
    val store = o2.b0_2(this) { "a" }
    // take(2) stops collection after "a" and the first update, so await returns.
    val data = async { flow<Any?> { SuspendBlock(5, null, null, store).invoke(this) }.take(2).toList() }
    // Waits until the update chain has subscribed, so the state set next is not missed.
    while (store.collectors.get() == 0) yield()
    store.v.p.state.value = o2.c_2("b", 1)
    assertEquals(listOf("a", "b"), data.await())
    // The collector count is back to 0 once take(2) has stopped the collection.
    assertEquals(0, store.collectors.get())
  }

  @Test
  fun updatesThroughActor() = runBlocking {
    val store = o2.b0_2(this) { 1 }
    val increment: suspend (Any?) -> Any? = { (it as Int) + 1 }
    // Starting from 1, the actor applies increment and acks 2, which invoke returns and the
    // store's state then holds.
    assertEquals(2, SuspendBlock(6, null, store, increment).invoke(this))
    assertEquals(2, (store.v.k() as o2.c_2).b)
  }

  @Test
  fun updatesPresenceWhileMonitoring() = runBlocking {
    val source = t.j0_2(this, RuntimeEnvironment.getApplication())
    val firstUpdate = Ref.BooleanRef()
    // Monitoring starts off, so this update is dropped and data stays null.
    SuspendBlock(7, null, source, firstUpdate).invoke(listOf("0"))
    assertNull(source.data.value)
    source.v.set(true)
    // With monitoring on and firstUpdate false, the list goes straight to data.
    SuspendBlock(7, null, source, firstUpdate).invoke(listOf("0"))
    assertEquals(listOf("0"), source.data.value)
    firstUpdate.element = true
    // With firstUpdate true, a fresh query runs instead, yielding an empty list here, and the flag
    // is cleared.
    SuspendBlock(7, null, source, firstUpdate).invoke(listOf("0"))
    assertEquals(emptyList<String>(), source.data.value)
    assertFalse(firstUpdate.element)
  }

  @Test
  fun removesLayoutListenerOnClose() = runBlocking {
    val backend = u3.a_2()
    val producer = yb.u_2(coroutineContext, channel())
    // The producer runs case 8 with itself as input, and yield lets it register its listener
    // before the callbacks fire.
    producer.start(CoroutineStart.DEFAULT, producer, SuspendBlock(8, null, t3.b_2(backend), Activity()))
    yield()
    backend.callbacks.forEach { (callback, executor) -> executor.execute { callback.accept("layout") } }
    assertEquals("layout", producer.receive())
    // Closing the producer ends awaitClose, whose cleanup removes the listener, so no callbacks
    // remain afterwards.
    producer.close()
    producer.join()
    assertTrue(backend.callbacks.isEmpty())
  }

  /**
   * Shared by cases 9 and 10: the request RequestControl records must be exactly (second, third),
   * and the value that completes its deferred is what invoke returns.
   */
  private fun awaitsControlRequest(case: Int, second: Any?, third: Any?) = runBlocking {
    val control = y.RequestControl()
    val result = async { SuspendBlock(case, y.x0_2(control), second, third).invoke(null) }
    // yield lets the async block reach its await, so the request is recorded before pending is
    // read.
    yield()
    val (request, done) = control.pending.single()
    assertEquals(listOf(second, third), request)
    done.complete("done")
    assertEquals("done", result.await())
  }

  @Test
  fun awaitsCaptureRequest() = awaitsControlRequest(9, listOf(1), y.k2_2())

  @Test
  fun awaitsParameterRequest() = awaitsControlRequest(10, y.a_2(), mapOf(1 to 2))

  @Test
  fun cancelsPendingCapturesUnderLock() = runBlocking {
    val requests = listOf(y.w1_2(CompletableDeferred()), y.w1_2(CompletableDeferred()))
    // The null between the two requests checks that case 11 skips it and still drains the rest of
    // the queue.
    val owner = y.a2_2(LinkedList(listOf(requests[0], null, requests[1])))
    SuspendBlock(11, null, null, owner).invoke(null)
    // Both requests fail with a b1_2 of code 3 rather than being cancelled.
    requests.forEach { assertEquals(3, (it.d.getCompletionExceptionOrNull() as i0.b1_2).code) }
    assertFalse(owner.c.mutex.isLocked)
  }

  @Test
  fun wrapsSendAsChannelResult() = runBlocking {
    val channel = channel()
    // A send into the unlimited channel succeeds, so the wrapped value is Unit.
    assertEquals(Unit, (SuspendBlock(12, null, channel, 5).invoke(null) as yb.o_2).a)
    assertEquals(5, channel.receive())
    channel.close()
    // After close the send fails, and the ClosedSendChannelException comes back wrapped in yb.m_2
    // instead of being thrown.
    assertTrue(((SuspendBlock(12, null, channel, 6).invoke(null) as yb.o_2).a as yb.m_2).a is ClosedSendChannelException)
  }

  @Test
  fun reopensOutputStream() = runBlocking {
    val file = File.createTempFile("e13", null)
    val target = z3.b_2(file.path)
    var closed = false
    // A stream that already exists and records its close, so the test can see case 13 release it
    // before opening the new one.
    target.t = object : OutputStream() {
      override fun write(b: Int) {}

      override fun close() {
        closed = true
      }
    }
    var sent: Any? = null
    SuspendBlock(13, null, target, ga.p_2 { sent = it }).invoke(null)
    target.t!!.write(1)
    target.a()
    assertTrue(closed)
    assertEquals(file.path, sent)
    // One byte written through the new stream and flushed by closing it leaves the file one byte
    // long, showing that the new stream writes to file.path.
    assertEquals(1L, file.length())
  }

  @Test
  fun appliesSharingCommands() = runBlocking {
    val shared = shared()
    // START collects flowOf(1, 2) in full, and a replay of one keeps only 2.
    SuspendBlock(14, null, flowOf(1, 2), shared).invoke(SharingCommand.START)
    assertEquals(listOf(2), shared.flow.replayCache)
    // STOP_AND_RESET_REPLAY_CACHE goes through the synchronized update, which should leave the
    // replay cache empty.
    SuspendBlock(14, null, null, shared).invoke(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
    assertTrue(shared.flow.replayCache.isEmpty())
  }

  @Test
  fun sharesEagerly() = runBlocking {
    val shared = shared()
    // k0_2.a shares at once, so 1 is in the cache as soon as invoke returns.
    SuspendBlock(15, zb.k0_2.a, flowOf(1), shared).invoke(null)
    assertEquals(listOf(1), shared.flow.replayCache)
  }

  @Test
  fun sharesLazilyOnFirstSubscriber() = runBlocking {
    val shared = shared()
    // Launched separately because k0_2.b waits for a subscriber before collecting, and invoke
    // would not return until then.
    launch { SuspendBlock(15, zb.k0_2.b, flowOf(1), shared).invoke(null) }
    yield()
    assertTrue(shared.flow.replayCache.isEmpty())
    // first() subscribes, which ends the wait and lets 1 through.
    assertEquals(1, shared.flow.first())
  }

  @Test
  fun sharesWhileSubscribed() = runBlocking {
    val shared = shared()
    // The upstream emits 1 and never completes, so only the subscription strategy can stop its
    // collection.
    val sharing = launch { SuspendBlock(15, zb.WhileSubscribed(0, 0), flow { emit(1); awaitCancellation() }, shared).invoke(null) }
    assertEquals(1, shared.flow.first())
    // After first() unsubscribes, the strategy is expected to reset the replay cache; the wait is
    // capped at 5000 ms.
    withTimeout(5000) { while (shared.flow.replayCache.isNotEmpty()) yield() }
    sharing.cancel()
  }
}
