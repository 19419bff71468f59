// Stands in for DataStore's inlined map of its states to their data.
package l

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class o_2(flow: Flow<Any?>, kind: Int) : Flow<Any?> by flow.map({
  when (it) {
    is o2.c_2 -> it.b
    is o2.n0_2 -> throw it.b
    else -> error("This is a bug in DataStore.")
  }
})
