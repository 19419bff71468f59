// Stands in for kotlinx.coroutines' builders (launch, async), its Deferred and CompletableDeferred, and a Job.
package wb

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object b0_2 {
  fun d(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend (Any?) -> Any?, mask: Int) =
    e0_2(scope.async(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT) { block(this) })

  @JvmStatic
  fun r(scope: CoroutineScope, context: CoroutineContext?, block: suspend (Any?) -> Any?, mask: Int) =
    scope.launch(context ?: EmptyCoroutineContext) { block(this) }
}

class e0_2(private val deferred: Deferred<Any?>) {
  fun L() = deferred.isCancelled

  fun k() = deferred.onAwait
}

class q_2 {
  val d = CompletableDeferred<Any?>()

  fun P(value: Any?) = d.complete(value)

  suspend fun q() = d.await()

  fun c0(cause: Throwable) = d.completeExceptionally(cause)
}

class l1_2(private val job: Job) {
  fun J(handler: (Throwable?) -> Unit) = job.invokeOnCompletion(handler)
}
