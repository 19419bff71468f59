// Stands in for CameraX video's encoder input (fetchData on the encoder's executor), the release listener of
// CameraRepository's deinit, and a Long mapping function.
package media

import concurrent.Completer
import core.CameraHandle
import core.CameraRepository
import java.util.concurrent.Executor

fun interface LongMapper {
  fun map(value: Long?): Any?
}

class FetchOwner(@JvmField val executor: Executor)

class DataFetcher(@JvmField val owner: FetchOwner, @JvmField var state: Any?)

/** Kind 0 completes the completer with the fetcher's state. */
class FetchRunnable(private val fetcher: DataFetcher, private val completer: Completer, kind: Int) : Runnable {
  override fun run() {
    completer.set(fetcher.state)
  }
}

/** Kind 17: a released camera leaves the releasing set; the last one completes the deinit completer. */
class ReleaseRunnable(kind: Int, private val repository: CameraRepository, private val camera: CameraHandle) : Runnable {
  override fun run() {
    synchronized(repository.lock) {
      repository.releasing.remove(camera)
      if (repository.releasing.isEmpty()) {
        repository.deinitCompleter?.set(null)
        repository.deinitCompleter = null
        repository.releaseFuture = null
      }
    }
  }
}
