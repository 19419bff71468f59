// Stands in for the camera plugin's Pigeon classes: reply callbacks, the instance manager reached through its
// registrar, the object made for a Dart-created instance, and the deinit resolver of its camera repository.
package pigeon

import concurrent.Callback
import concurrent.Completer
import core.CameraRepository
import results.Result

fun interface InstanceCallback {
  fun onResult(result: Result)
}

fun interface NewInstanceCallback {
  fun onResult(result: Result)
}

/** Holds each instance that Dart created under its identifier; an identifier already held is an error. */
class InstanceManager {
  private val instances = HashMap<Long, Any>()

  fun remove(identifier: Long, instance: Any) {
    require(instances.putIfAbsent(identifier, instance) == null) { "Identifier is already in use: $identifier" }
  }
}

class ProxyApiRegistrar(@JvmField val instanceManager: InstanceManager)

class InstanceManagerApi(@JvmField val registrar: ProxyApiRegistrar)

class RemovalCallback(api: InstanceManagerApi)

class StrongReferenceRemoval(@JvmField val identifier: Long)

/** Kind 24 keeps the deinit completer in the repository. */
class Resolver(private val repository: CameraRepository, kind: Int) : Callback {
  override fun attachCompleter(completer: Completer): Any? {
    synchronized(repository.lock) { repository.deinitCompleter = completer }
    return "CameraRepository-deinit"
  }
}
