/*
 * SuspendBlock case 0 reads context, capacity and onBufferOverflow from a ChannelFlow to build its
 * channel, and LaunchedBlock kind 0 calls collectTo with the producer.
 */
package ac

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow

// A channel flow: the context, capacity and overflow of its channel, and the body that LaunchedBlock runs into its
// producer.
abstract class ChannelFlow(val context: CoroutineContext, val capacity: Int, val onBufferOverflow: BufferOverflow) {
  abstract suspend fun collectTo(producer: yb.u_2)
}
