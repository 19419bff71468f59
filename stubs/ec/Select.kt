// Stands in for kotlinx.coroutines' SelectImplementation as inlined by select {}: clauses are registered, then raced.
package ec

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.selects.SelectClause1
import kotlinx.coroutines.selects.select

class a_2

class c_2(context: CoroutineContext) {
  val clauses = ArrayList<Pair<SelectClause1<Any?>, suspend (Any?) -> Any?>>()

  fun f(clause: SelectClause1<Any?>, block: suspend (Any?) -> Any?) {
    clauses += clause to block
  }

  suspend fun c() = d()

  suspend fun d() = select<Any?> { for ((clause, block) in clauses) clause { block(it) } }

  companion object {
    val t = c_2::clauses
  }
}
