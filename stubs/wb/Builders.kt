// Stands in for kotlinx.coroutines' launch in the form that Java code can call.
package wb

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object b0_2 {
  @JvmStatic
  fun r(scope: CoroutineScope, context: CoroutineContext?, block: suspend (Any?) -> Any?, mask: Int) =
    scope.launch(context ?: EmptyCoroutineContext) { block(this) }
}
