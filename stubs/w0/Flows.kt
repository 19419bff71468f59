// Stands in for kotlinx.coroutines' flow operators merged into one class: onStart (12), takeWhile (15), dropWhile.
package w0

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

class b_2 private constructor(flow: Flow<Any?>) : Flow<Any?> by flow {
  constructor(kind: Int, a: Any?, b: Any?) : this(
    if (kind == 12) (b as Flow<Any?>).onStart { (a as suspend (Any?) -> Any?)(this) }
    else (a as Flow<Any?>).takeWhile { (b as suspend (Any?) -> Any?)(it) == true }
  )

  constructor(upstream: Flow<Any?>, predicate: suspend (Any?) -> Any?) : this(upstream.dropWhile { predicate(it) == true })
}
