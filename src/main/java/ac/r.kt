package ac

import kotlinx.coroutines.flow.FlowCollector

// The collector that drops every value.
object r {
  val o = FlowCollector<Any?> { }
}
