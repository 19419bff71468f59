package ac

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest

// transformLatest: runs transform(collector, value) for each value, cancelling the run of the one before.
class TransformLatestFlow(
  transform: suspend (Any?, Any?) -> Any?,
  flow: Flow<Any?>,
  context: CoroutineContext,
  capacity: Int,
  onBufferOverflow: BufferOverflow
) : Flow<Any?> by flow.transformLatest<Any?, Any?>({ transform(this, it) }).buffer(capacity, onBufferOverflow).flowOn(context)
