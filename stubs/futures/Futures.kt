// Stands in for CameraX's future utilities: AsyncFunction and an already completed future.
package futures

import kotlinx.coroutines.CompletableDeferred
import listenable.DeferredFuture
import listenable.PendingFuture

fun interface FutureFunction {
  fun apply(input: Any?): PendingFuture
}

object ImmediateFutures {
  @JvmField
  val NULL_RESULT: PendingFuture = DeferredFuture(CompletableDeferred(null))
}
