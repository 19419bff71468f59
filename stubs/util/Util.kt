// Stands in for androidx.concurrent's CallbackToFutureAdapter, CameraX's executors, datatransport's logging and
// kotlin's listOf(element) as compiled into the app.
package util

import android.util.Log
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
    // Unlike androidx's adapter, the tag that attachCompleter returns is dropped, and an exception
    // it throws propagates to the caller instead of failing the returned future.
    callback.attachCompleter(Completer(future.deferred, cancellation))
    return future
  }
}

object Singletons {
  @JvmStatic
  fun listOf(element: Any?): List<Any?> = java.util.Collections.singletonList(element)
}

object DirectExecutors {
  @JvmStatic
  fun direct() = executors.DirectExecutor()
}

/** datatransport's logging: tags are prefixed, and a line is written only when its tag is loggable at its level. */
object Logging {
  @JvmStatic
  fun tag(tag: String) = "TRuntime.$tag"

  @JvmStatic
  fun error(tag: String, message: String, error: Throwable) {
    if (Log.isLoggable(tag(tag), Log.ERROR)) Log.e(tag(tag), message, error)
  }

  @JvmStatic
  fun debug(tag: String, format: String, arg: Any?) {
    if (Log.isLoggable(tag(tag), Log.DEBUG)) Log.d(tag(tag), String.format(format, arg))
  }
}
