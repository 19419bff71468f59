// Stands in for androidx.concurrent's CallbackToFutureAdapter and kotlin's listOf(element) as compiled into the app.
package util

import concurrent.CancellationFuture
import concurrent.Callback
import concurrent.Completer
import java.util.concurrent.CancellationException
import listenable.DeferredFuture

object FutureAdapter {
  /** Hands a new completer to the callback and returns the future that the completer completes. */
  @JvmStatic
  fun from(callback: Callback): DeferredFuture {
    val future = DeferredFuture()
    val cancellation = CancellationFuture()
    future.deferred.invokeOnCompletion { if (it is CancellationException) cancellation.deferred.complete(null) }
    callback.attachCompleter(Completer(future.deferred, cancellation))
    return future
  }
}

object Singletons {
  @JvmStatic
  fun listOf(element: Any?): List<Any?> = java.util.Collections.singletonList(element)
}
