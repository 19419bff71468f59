// Stands in for kotlinx.coroutines channels as compiled into the app: BufferedChannel, ProducerCoroutine, ChannelResult.
@file:OptIn(InternalCoroutinesApi::class)

package yb

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope

interface v_2 {
  suspend fun f(element: Any?)
}

open class n_2

class m_2(val a: Throwable?) : n_2()

class o_2(val a: Any?)

class r(message: String) : IllegalStateException(message)

class h_2(private val ch: Channel<Any?>) : Channel<Any?> by ch, v_2 {
  // trySend: Unit when sent, m_2 when closed, n_2 when full.
  fun g(element: Any?): Any? {
    val result = ch.trySend(element)
    return if (result.isSuccess) Unit else if (result.isClosed) m_2(result.exceptionOrNull()) else n_2()
  }

  fun o() = ch.onReceive

  override suspend fun f(element: Any?) = ch.send(element)
}

class u_2(context: CoroutineContext, private val ch: h_2) :
  AbstractCoroutine<Any?>(context, true, true), ProducerScope<Any?>, Channel<Any?> by ch {
  override val channel get() = this

  override fun cancel(cause: CancellationException?) {
    ch.cancel(cause)
    cancelCoroutine(cause)
  }

  override fun onCompleted(value: Any?) {
    ch.close()
  }

  /**
   * Unlike kotlinx, if closing the channel does not take the cause and it was not handled, the
   * cause is dropped rather than passed to the coroutine exception handler.
   */
  override fun onCancelled(cause: Throwable, handled: Boolean) {
    ch.close(cause)
  }
}
