// Stands in for Flutter's key event response handler.
package keys

fun interface KeyResponseHandler {
  fun onResponse(handled: Boolean)
}
