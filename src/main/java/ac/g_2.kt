package ac

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow

// A channel flow: the context, capacity and overflow of its channel, and the body that f_2 runs into its producer.
abstract class g_2(val o: CoroutineContext, val p: Int, val q: BufferOverflow) {
  abstract suspend fun collectTo(producer: yb.u_2)
}
