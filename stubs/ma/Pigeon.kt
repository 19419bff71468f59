// Stands in for webview_flutter_android's Pigeon internals: its instance manager, registrar and callbacks.
package ma

import results.Result

fun interface d0_2 {
  fun g(result: Result)
}

class f0_2(@JvmField val p: Long)

// Holds each instance that Dart created under its identifier.
class z_2 {
  val instances = HashMap<Long, Any?>()

  fun a(identifier: Long, instance: Any?) {
    require(identifier !in instances) { "Identifier $identifier is already in use." }
    instances[identifier] = instance
  }
}

class Registrar(@JvmField val p: z_2)
