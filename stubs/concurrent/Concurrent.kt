// Stands in for androidx.concurrent's CallbackToFutureAdapter: its resolver callback, completer and cancellation future.
package concurrent

import kotlinx.coroutines.CompletableDeferred
import listenable.DeferredFuture

fun interface Callback {
  fun attachCompleter(completer: Completer): Any?
}

/** Completes the future that FutureAdapter.from returned; cancellation fires when that future is cancelled. */
class Completer(@JvmField val deferred: CompletableDeferred<Any?>, @JvmField val cancellation: CancellationFuture?) {
  fun set(value: Any?) = deferred.complete(value)

  fun setException(error: Throwable) = deferred.completeExceptionally(error)

  fun setCancelled() = deferred.cancel()
}

class CancellationFuture : DeferredFuture()
