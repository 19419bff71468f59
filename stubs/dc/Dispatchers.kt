// Stands in for kotlinx.coroutines' DefaultIoScheduler.
package dc

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

object e_2 {
  val q: CoroutineContext = Dispatchers.IO
}
