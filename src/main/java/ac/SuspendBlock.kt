/*
 * Holds one suspend body per caseIndex. first, second and third are that case's inputs, cast to
 * the types the case needs, and the invoke argument is a scope, collector, command or value,
 * depending on the case. Cases keep no state between invocations and work only on the objects
 * passed in. Several cases build on the other ac helpers: case 0 starts a producer running
 * LaunchedBlock kind 0, cases 4 and 6 launch LaunchedBlock's queue-item and actor forms, and the
 * else branch, which takes any caseIndex outside 0 to 14, feeds TransformLatestFlow chains into
 * case 14 and drains them with NopCollector. Pairing a caseIndex with the wrong arguments fails
 * with ClassCastException at the first cast.
 */
package ac

import android.app.Activity
import android.util.Log
import c0.d3_2
import c0.d4_2
import c0.i0_2
import c0.m0_2
import c0.n2_2
import c0.o0_2
import c0.p2
import c0.r0_2
import c0.y2
import i0.b1_2
import java.io.OutputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.withContext
import o2.b0_2
import o2.l0_2
import o2.u0_2
import o2.v0_2
import s5.p7
import s5.zb_2
import y.a2_2
import y.k2_2
import y.w1_2
import y.x0_2
import zb.g0_2
import zb.h0_2
import zb.k0_2
import zb.n0_2
import zb.q0_2
import zb.s0_2

// Suspend blocks selected by caseIndex; input is the argument the block is invoked with.
class SuspendBlock(
  private val caseIndex: Int,
  private val first: Any?,
  private val second: Any?,
  private val third: Any?
) : suspend (Any?) -> Any? {

  /**
   * Every case returns Unit, null or a value awaited from a Deferred, so a caller that uses the
   * result must know which case it built.
   */
  override suspend fun invoke(input: Any?): Any? {
    when (caseIndex) {
      // Produces the channel flow into a new producer coroutine and emits everything it sends
      0 -> {
        val scope = input as CoroutineScope
        val collector = second as FlowCollector<Any?>
        val channelFlow = third as ChannelFlow
        val context = channelFlow.context
        // A capacity of -3 is replaced by BUFFERED before the channel is built; every other value passes
        // through unchanged.
        val capacity = if (channelFlow.capacity == -3) Channel.BUFFERED else channelFlow.capacity
        val overflow = channelFlow.onBufferOverflow
        // LaunchedBlock kind 0 calls channelFlow.collectTo with the producer, so the flow's body
        // runs inside the producer coroutine.
        val producerBlock = LaunchedBlock(channelFlow, null, 0)
        val channel = p7.a(capacity, overflow, null, 4)
        // newCoroutineContext adds the flow's context to the scope's context, and the flow's
        // elements win where both define the same key.
        val producerContext = scope.newCoroutineContext(context)
        val producer = yb.u_2(producerContext, channel)
        // ATOMIC start lets the producer begin running even if it is cancelled before it starts.
        producer.start(CoroutineStart.ATOMIC, producer, producerBlock)
        h0_2.h(collector, producer, true)
        return Unit
      }
      // Camera2Backend#shutdownAsync: waits for every camera to close, then closes all cameras
      1 -> {
        val backend = third as m0_2
        // Only reading backend.g is guarded by backend.f; the iteration runs outside the lock.
        val cameras = synchronized(backend.f) { backend.g }
        val iterator = cameras.iterator()
        while (iterator.hasNext()) {
          val camera = iterator.next() as c0.x0_2
          Log.d("CXCP", "Camera2Backend#shutdownAsync: Awaiting closure from " + camera)
          // A camera whose closure cannot be awaited is only logged, and the loop goes on to the
          // next one.
          if (!camera.c()) {
            Log.w("CXCP", "Failed to await closure from " + camera + "!")
          }
        }
        Log.d("CXCP", "Camera2Backend#shutdownAsync: Closing all cameras (if any)")
        val cameraRequests = backend.d
        // This deferred is completed before the close-all request is sent; the test observes it as
        // its shutdown deferred completing.
        cameraRequests.a.a.h.complete(Unit)
        val closeAllRequest = d4_2()
        val completion = closeAllRequest.a
        // g offers the request on the request channel. A yb.n_2 result means it was not queued, so
        // completion is completed here and the await below returns at once instead of waiting for
        // a receiver.
        if ((cameraRequests.e.e as yb.h_2).g(closeAllRequest) is yb.n_2) {
          Log.e("CXCP", "Camera close all request failed!")
          completion.complete(Unit)
        }
        // When the request was queued, this waits until whatever receives closeAllRequest
        // completes its a; the test does so after receiving it.
        completion.await()
        return Unit
      }
      2 -> {
        val target = (first as s7.v_2).r_2 as zb.c_2
        // The event is built as o0_2(0, second, third) and handed to target.i; the test reads it
        // back from the replay of the shared flow that zb.c_2 wraps.
        target.i(o0_2(0, second as String, third as r0_2))
        return Unit
      }
      // Opens a camera and reports a failure to the callback
      3 -> {
        val callback = third as c0.k_2
        val cameraId = second as String
        try {
          val opener = (first as p2).a as b0.x_2
          opener.r(cameraId, callback)
        } catch (tr: Exception) {
          Log.w("CXCP", "Failed to open " + b0.r.b(cameraId), tr)
          val errorCode = s5.z_2.a(tr)
          // A zero code skips the callback; the exception is still logged above.
          if (errorCode != 0) {
            callback.b(null, c0.j_2(d3_2.CAMERA2_EXCEPTION, b0.j_2(errorCode), tr, 2))
          }
          s5.z_2.a(tr)
        }
        // Null is returned on both the success and the failure path, so callers learn of a failure
        // only through the callback.
        return null
      }
      // PruningProcessingQueue: launches one job at a time for the queued items while the scope is active
      4 -> {
        val queue = third as q6.q_2
        val pending = queue.f as ArrayDeque<Any?>
        val scope = input as CoroutineScope
        // activeJob holds the Deferred of the item in progress. It is set only below, and the
        // select clause on that job's onAwait is given the ref itself through y2(activeJob, null,
        // 1).
        val activeJob = Ref.ObjectRef<Any?>()
        var failure: Throwable? = null
        while (scope.isActive) {
          try {
            // Each pass builds a fresh select over the queue's channel, handled by i0_2(queue,
            // null, 5), and, while a job is tracked, that job's completion.
            val select = ec.c_2(coroutineContext)
            select.f((queue.e as yb.h_2).o(), i0_2(queue, null, 5))
            val job = activeJob.element as Deferred<*>?
            if (job != null) {
              select.f(job.onAwait, y2(activeJob, null, 1))
            }
            if (ec.c_2.t.get(select) is ec.a_2) select.c() else select.d()
          } catch (tr: CancellationException) {
            // java.util.concurrent.CancellationException is the class kotlinx.coroutines uses for
            // cancellation on the JVM, so a cancelled scope lands here rather than in the
            // Throwable branch, and no failure is recorded.
            Log.d("CXCP", "PruningProcessingQueue: Scope cancelled")
            break
          } catch (tr: Throwable) {
            Log.e("CXCP", "Encountered exception during processing", tr)
            failure = tr
            break
          }
          // An item is taken only when activeJob holds no job, so at most one launched job is
          // tracked at a time.
          if (!pending.isEmpty() && activeJob.element == null) {
            val next = pending.first()
            // async schedules the item as a child of scope; LaunchedBlock's (queue, item) form
            // logs it and calls queue.process.
            val launched = scope.async(block = LaunchedBlock(queue, next, null))
            // A Deferred started in a scope whose job is already cancelled is cancelled from the
            // start, which is what this check detects.
            if (launched.isCancelled) {
              Log.i("CXCP", "Unable to process " + next + " due to Job cancellation")
              break
            }
            // removeFirst runs only after the isCancelled check, so when the loop breaks above, the item
            // stays at the head of pending.
            pending.removeFirst()
            activeJob.element = launched
          }
        }
        // This runs on every exit from the loop; failure is null after cancellation or when the
        // scope stops being active.
        q6.q_2.g(queue, failure)
        // The failure is rethrown only after g has received it, so the queue's handling of
        // leftover items runs before the caller sees the exception.
        if (failure != null) {
          throw failure
        }
        return null
      }
      // Emits the current data and then the following updates
      5 -> {
        val collector = input as FlowCollector<Any?>
        val store = third as b0_2
        // The current state is read by o2.m_2 on the context from store.q.d(), and its type
        // decides whether the flow continues.
        val state = withContext(store.q.d(), o2.m_2(store, null, 2)) as u0_2
        if (state is o2.c_2) {
          collector.emit(state.b)
        } else {
          if (state is v0_2) {
            error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
          }
          if (state is o2.n0_2) {
            // An o2.n0_2 state carries an exception in b, which is thrown to the collector instead
            // of emitting anything.
            throw state.b
          }
          // An l0_2 state ends here, with nothing emitted and no updates collected.
          if (state is l0_2) {
            return Unit
          }
        }
        val stateFlow = store.v.p as q0_2
        val updatesFlow = w0.b_2(12, o2.m_2(store, null, 0), stateFlow)
        val filteredFlow = w0.b_2(15, updatesFlow, c0.b_2(2, null, 4))
        // The mapping step is given the state read above through i0_2(state, null, 6), so updates
        // are processed relative to what was just emitted.
        val mappedFlow = w0.b_2(filteredFlow, i0_2(state, null, 6))
        val wrappedFlow = l.o_2(mappedFlow, 11)
        val dataFlow = zb.l_2(wrappedFlow, o2.n_2(store, null))
        // For an s0_2 collector, its stored exception is thrown before any update is collected.
        if (collector is s0_2) {
          throw collector.o
        }
        dataFlow.collect(collector)
        return Unit
      }
      // Queues an update message and waits for its result
      6 -> {
        val store = second as b0_2
        val scope = input as CoroutineScope
        // ack is completed by whichever consumer processes message, and this caller suspends on it
        // at the end, so the returned value is the update's outcome.
        val ack = CompletableDeferred<Any?>()
        val currentState = store.v.k()
        // The message carries the update function, its ack, the state read just before and the
        // caller's coroutineContext.
        val message = o2.m0_2(third as suspend (Any?) -> Any?, ack, currentState, scope.coroutineContext)
        val actor = store.z
        val offerResult = (actor.q as yb.h_2).g(message)
        if (offerResult is yb.m_2) {
          // A closed channel rethrows its close cause, or a new yb.r when it was closed without
          // one.
          throw offerResult.a ?: yb.r("Channel was closed normally")
        }
        // Any other failed offer fails with IllegalStateException.
        check(offerResult !is yb.n_2)
        // Only the caller that moves this counter from 0 to 1 launches the consumer coroutine;
        // with a count of 1 or more, the message is left for the running consumer.
        if (((actor.r_2 as j8.d_2).p as AtomicInteger).getAndIncrement() == 0) {
          // The consumer is launched in actor.o rather than in scope, and it passes its own
          // CoroutineScope as the argument, which LaunchedBlock kind 12 ignores.
          actor.o.launch { LaunchedBlock(actor, null, 12)(this) }
        }
        return ack.await()
      }
      7 -> {
        val firstUpdate = third as Ref.BooleanRef
        val presenceSource = second as t.j0_2
        val cameras = input as List<*>
        Log.d("PipePresenceSrc", "Flow emitted new camera set: " + cameras.joinToString())
        // presenceSource.v is the monitoring switch. While it reads false the update is dropped
        // and firstUpdate is left as it is.
        if (!presenceSource.v.get()) {
          Log.d("PipePresenceSrc", "Ignoring camera update because monitoring is stopped.")
        } else if (!firstUpdate.element) {
          // After the first set, each camera list goes straight to b(cameras, null); the first set
          // instead triggers a fresh query through j() and clears the flag.
          presenceSource.b(cameras, null)
        } else {
          Log.i("PipePresenceSrc", "Handling first camera set, triggering fresh query.")
          zb_2.a(presenceSource.j())
          firstUpdate.element = false
        }
        return Unit
      }
      // Registers a listener for the activity and removes it when the producer is closed
      8 -> {
        val tracker = second as t3.b_2
        val producer = input as yb.u_2
        // The listener built by f1.a0_2 holds the producer; the test sees a layout value delivered
        // to it come out of producer.receive().
        val listener = f1.a0_2(producer, 3)
        (tracker.p as u3.a_2).b(third as Activity, f3.d_2(), listener)
        // awaitClose suspends until the producer channel is closed and then runs the b9.c_2 block,
        // which the test shows removes the listener from the backend.
        producer.awaitClose(b9.c_2(1, tracker, listener))
        return Unit
      }
      9 -> {
        // The request is built from the list and the k2_2; the block suspends on the returned
        // Deferred and returns its value, as case 10 does for the a_2 and map.
        val result = x0_2.n(first as x0_2).g(second as List<*>, third as k2_2)
        return result.await()
      }
      10 -> {
        val result = x0_2.n(first as x0_2).l(second as y.a_2, third as Map<*, *>)
        return result.await()
      }
      // Cancels all pending capture requests while holding the lock
      11 -> {
        val owner = third as a2_2
        val lock = owner.c
        // lock.c() is taken before the queue is read, so no request can be added or polled
        // elsewhere through this lock while the drain runs.
        lock.c()
        try {
          while (!owner.e.isEmpty()) {
            // A null poll result is skipped, and polling continues until the queue is empty.
            val request = owner.e.poll() as w1_2?
            if (request != null) {
              // Completing exceptionally, rather than cancelling, lets awaiters of d see the b1_2
              // error and its code 3.
              request.d.completeExceptionally(b1_2("Capture request is cancelled due to a reset", 3, null))
            }
          }
        } finally {
          // The lock is released even if completing a request throws.
          lock.e(null)
        }
        return Unit
      }
      // Sends the element and wraps the outcome as a channel result
      12 -> {
        val channel = second as yb.v_2
        val element = third
        // runCatching catches every Throwable from the send, including cancellation, and returns
        // it as a failed result.
        val sendResult = runCatching { channel.f(element) }
        // A successful send gives yb.o_2(Unit); a failed one gives yb.o_2 around yb.m_2 holding
        // the exception, e.g. ClosedSendChannelException for a closed channel in the test.
        return yb.o_2(if (sendResult.isFailure) yb.m_2(sendResult.exceptionOrNull()) else Unit)
      }
      13 -> {
        val target = second as z3.b_2
        // When a stream is already held, target.a() runs before a new one replaces it.
        if (target.t != null) {
          target.a()
        }
        // withContext runs the y2(target, null, 7) block on Dispatchers.IO and returns its result
        // to the caller's context.
        val stream = withContext(Dispatchers.IO, y2(target, null, 7))
        // The stream is assigned only after the old one was passed to target.a(), so target.t
        // never refers to a replaced stream.
        target.t = stream as OutputStream
        (third as ga.p_2).c(target.v)
        return Unit
      }
      // Applies a sharing command to the shared flow
      14 -> {
        val shared = third as g0_2
        when (input as SharingCommand) {
          // START collects upstream into shared and suspends until upstream completes; with
          // flowOf(1, 2) and a replay of one, only 2 is left in the cache.
          SharingCommand.START -> (second as Flow<Any?>).collect(shared)
          // STOP needs no work here, because TransformLatestFlow cancels a running START's
          // collection as soon as the next command arrives.
          SharingCommand.STOP -> {}
          SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> synchronized(shared) {
            // Holding the shared's monitor keeps the values read from n(), y and z consistent
            // during this update.
            shared.u(shared.n() + shared.y, shared.x, shared.n() + shared.y, shared.n() + shared.y + shared.z)
          }
        }
        return Unit
      }
      // Starts sharing the upstream flow according to the sharing strategy
      else -> {
        val started = first as n0_2
        val upstream = second as Flow<Any?>
        val shared = third as g0_2
        // k0_2.a collects at once without waiting for any subscriber; the test finds 1 in the
        // replay cache as soon as invoke returns.
        if (started == k0_2.a) {
          upstream.collect(shared)
          return Unit
        }
        // For any strategy other than k0_2.a and k0_2.b, the subscription count is turned into
        // commands, each handled by case 14.
        if (started != k0_2.b) {
          val subscriptionCount = shared.e()
          // The subscription count passes through TransformLatestFlow with zb.m0_2(started, null),
          // so each new count cancels the mapping of the one before. The result is then filtered
          // through w0.b_2 with c0.b_2(2, null, 5) and wrapped twice by h0_2.g.
          val commandFlow = TransformLatestFlow(zb.m0_2(started, null), subscriptionCount, EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND)
          val commands = h0_2.g(h0_2.g(w0.b_2(commandFlow, c0.b_2(2, null, 5))))
          val onCommand = SuspendBlock(14, null, upstream, shared)
          // Each command restarts case 14 through transformLatest, so a STOP cancels a running
          // START. The outer collect into NopCollector keeps this coroutine suspended for as long
          // as commands keep coming.
          h0_2.e(TransformLatestFlow(zb.t_2(onCommand, null), commands, EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND), Channel.RENDEZVOUS).collect(NopCollector)
          return Unit
        }
        // For k0_2.b, the wait on the subscription count comes first, then upstream is collected.
        h0_2.i(shared.e(), n2_2(2, null, 1))
        upstream.collect(shared)
        return Unit
      }
    }
  }
}
