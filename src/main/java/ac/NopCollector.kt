/*
 * Serves as the sink in SuspendBlock's sharing branch, where only collecting's side effects
 * matter.
 */
package ac

import kotlinx.coroutines.flow.FlowCollector

// The collector that drops every value.
object NopCollector : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {}
}
