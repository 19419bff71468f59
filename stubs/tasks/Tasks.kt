// Stands in for Play services tasks: a Task and its completion, success and failure listeners.
package tasks

fun interface Listener {
  fun onComplete(task: Task)
}

fun interface SuccessListener {
  fun onLocationUpdate(result: Any?)
}

fun interface FailureListener {
  fun onFailure(e: Exception)
}

abstract class Task {
  abstract fun isSuccessful(): Boolean
  abstract fun getResult(): Any?
}
