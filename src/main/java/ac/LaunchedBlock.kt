/*
 * invoke picks a body by kind, and the (a, b, cont) constructor fixes kind at -1, so that form
 * always takes the else branch and passes b to q6.q_2.process.
 */
package ac

import android.util.Log
import kotlin.coroutines.Continuation
import kotlinx.coroutines.ensureActive

// Suspend blocks merged into one class: kind 0 runs a channel flow's body into its producer, kind 12 is the DataStore
// actor's consumer loop, and the (queue, item) form processes one item of a PruningProcessingQueue.
class LaunchedBlock private constructor(private val a: Any?, private val b: Any?, private val kind: Int) : suspend (Any?) -> Any? {
  constructor(a: Any?, cont: Continuation<*>?, kind: Int) : this(a, null as Any?, kind)

  constructor(a: Any?, b: Any?, cont: Continuation<*>?) : this(a, b, -1)

  override suspend fun invoke(input: Any?): Any? {
    when (kind) {
      0 -> (a as ChannelFlow).collectTo(input as yb.u_2)
      12 -> {
        val actor = a as o2.Actor
        // The loop consumes one message per unit of the counter and stops when decrementAndGet
        // reaches 0; e.g. with the count at 2 and no new senders, two messages are consumed and
        // the count ends at 0.
        check(actor.r_2.p.get() > 0)
        do {
          actor.o.ensureActive()
          actor.consume(actor.q.receive())
        } while (actor.r_2.p.decrementAndGet() != 0)
      }
      else -> {
        Log.d("CXCP", "PruningProcessingQueue: Processing $b")
        (a as q6.q_2).process(b)
      }
    }
    return Unit
  }
}
