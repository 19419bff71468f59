// Stands in for AndroidX DataStore: an in-memory store with its states, update message, cache and actor.
package o2

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

abstract class u0_2

class c_2(val b: Any?, val version: Int) : u0_2()

object l0_2 : u0_2()

class n0_2(val b: Throwable) : u0_2()

object v0_2 : u0_2()

class m0_2(val transform: suspend (Any?) -> Any?, val ack: CompletableDeferred<Any?>, val lastState: Any?, val callerContext: CoroutineContext)

class Cache(val p: zb.q0_2) {
  fun k(): Any? = p.state.value
}

// SimpleActor: its queue, its count of waiting messages and its scope, whose context `d()` gives.
class Actor(val q: yb.h_2, val r_2: j8.d_2, val o: CoroutineScope, val consume: suspend (Any?) -> Unit) {
  fun d() = o.coroutineContext
}

// DataStoreImpl: reads its data once with `read`, then keeps it and its updates in the cache.
class b0_2(scope: CoroutineScope, private val read: suspend () -> Any?) {
  val v = Cache(zb.q0_2(MutableStateFlow(v0_2)))
  val z = Actor(yb.h_2(Channel(Channel.UNLIMITED)), j8.d_2(), scope) { update(it as m0_2) }
  val q = z
  val collectors = AtomicInteger()

  suspend fun readState(): u0_2 {
    if (v.k() !is c_2) v.p.state.value = try { c_2(read(), 0) } catch (e: Exception) { n0_2(e) }
    return v.k() as u0_2
  }

  private suspend fun update(message: m0_2) = message.ack.completeWith(runCatching {
    val state = readState()
    if (state is n0_2) throw state.b
    state as c_2
    val data = withContext(message.callerContext) { message.transform(state.b) }
    if (data != state.b) v.p.state.value = c_2(data, state.version + 1)
    data
  })
}

// kind 2 reads the state; kind 0 counts a new collector.
class m_2(private val store: Any?, cont: Continuation<*>?, private val kind: Int) : suspend (Any?) -> Any? {
  override suspend fun invoke(input: Any?): Any? = if (kind == 2) (store as b0_2).readState() else (store as b0_2).collectors.incrementAndGet()
}

class n_2(private val store: Any?, cont: Continuation<*>?) : suspend (Any?, Any?) -> Any? {
  override suspend fun invoke(collector: Any?, cause: Any?): Any? = (store as b0_2).collectors.decrementAndGet()
}
