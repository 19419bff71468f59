// Stands in for camera-pipe's PruningProcessingQueue: its input channel, pending items and the callbacks it runs.
package q6

class q_2(
  val e: yb.h_2,
  val process: suspend (Any?) -> Unit,
  val prune: (MutableList<Any?>) -> Unit = {},
  val onUnprocessedElements: (List<Any?>) -> Unit = {}
) {
  val f = ArrayDeque<Any?>()

  fun drain() {
    while (true) f.add(e.tryReceive().also { if (!it.isSuccess) return }.getOrNull())
  }

  companion object {
    // closeAndReleaseUnprocessedElements
    fun g(queue: q_2, cause: Throwable?) {
      if (queue.e.close(cause)) queue.drain()
      if (queue.f.isNotEmpty()) queue.onUnprocessedElements(queue.f.toList())
      queue.f.clear()
    }
  }
}
