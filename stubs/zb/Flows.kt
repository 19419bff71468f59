// Stands in for kotlinx.coroutines flows as compiled into the app: FlowKt, SharedFlowImpl, StateFlowImpl,
// SharingStarted and the lambdas of its strategies.
package zb

import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.receiveAsFlow

// A sink that camera events are emitted into.
class c_2(val flow: MutableSharedFlow<Any?>) {
  suspend fun i(value: Any?) = flow.emit(value)
}

// SharedFlowImpl over a MutableSharedFlow; x, y, z and n() are the indexes that resetting the replay cache reads.
class g0_2(val flow: MutableSharedFlow<Any?>) : FlowCollector<Any?> {
  val x = 0L
  val y get() = flow.replayCache.size
  val z = 0

  fun n() = x

  fun e(): StateFlow<Int> = flow.subscriptionCount

  /**
   * All four indexes are ignored here and the whole replay cache is cleared, whereas
   * SharedFlowImpl moves its buffer to exactly the indexes given.
   */
  fun u(newReplayIndex: Long, newMinCollectorIndex: Long, newBufferEndIndex: Long, newQueueEndIndex: Long) =
    flow.resetReplayCache()

  override suspend fun emit(value: Any?) = flow.emit(value)
}

object h0_2 {
  suspend fun h(collector: FlowCollector<Any?>, channel: ReceiveChannel<Any?>, consume: Boolean) =
    collector.emitAll(if (consume) channel.consumeAsFlow() else channel.receiveAsFlow())

  fun g(flow: Flow<Any?>) = flow.distinctUntilChanged()

  fun e(flow: Flow<Any?>, capacity: Int) = flow.buffer(capacity)

  suspend fun i(flow: Flow<Any?>, predicate: suspend (Any?) -> Any?) = flow.first { predicate(it) == true }
}

interface n0_2

/**
 * Negative timeouts are accepted in this stub, unlike kotlinx.coroutines' WhileSubscribed, which
 * rejects them with IllegalArgumentException.
 */
class WhileSubscribed(val stopTimeout: Long, val replayExpiration: Long) : n0_2

object k0_2 {
  val a: n0_2 = object : n0_2 {}
  val b: n0_2 = object : n0_2 {}
}

class l_2(upstream: Flow<Any?>, action: suspend (Any?, Any?) -> Any?) : Flow<Any?> by upstream.onCompletion({ action(this, it) })

// WhileSubscribed's commands for a subscription count.
class m0_2(private val started: Any?, cont: Continuation<*>?) : suspend (Any?, Any?) -> Any? {
  override suspend fun invoke(collector: Any?, count: Any?): Any? {
    val commands = collector as FlowCollector<Any?>
    val strategy = started as WhileSubscribed
    if ((count as Int) > 0) return commands.emit(SharingCommand.START)
    delay(strategy.stopTimeout)
    if (strategy.replayExpiration > 0) {
      commands.emit(SharingCommand.STOP)
      delay(strategy.replayExpiration)
    }
    return commands.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
  }
}

class q0_2(val state: MutableStateFlow<Any?>) : Flow<Any?> by state

class s0_2(val o: Throwable) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) = throw o
}

// mapLatest's body: emits transform(value).
class t_2(private val transform: suspend (Any?) -> Any?, cont: Continuation<*>?) : suspend (Any?, Any?) -> Any? {
  override suspend fun invoke(collector: Any?, value: Any?): Any? = (collector as FlowCollector<Any?>).emit(transform(value))
}
