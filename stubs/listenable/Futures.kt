// Stands in for Guava's ListenableFuture, carried by a kotlinx CompletableDeferred.
package listenable

import java.util.concurrent.Executor
import kotlinx.coroutines.CompletableDeferred

/**
 * Unlike Guava's ListenableFuture, this is no Future: it has no get or cancel.
 */
interface PendingFuture {
  fun addListener(listener: Runnable, executor: Executor)
}

open class DeferredFuture(@JvmField val deferred: CompletableDeferred<Any?> = CompletableDeferred()) : PendingFuture {
  override fun addListener(listener: Runnable, executor: Executor) {
    deferred.invokeOnCompletion { executor.execute(listener) }
  }
}
