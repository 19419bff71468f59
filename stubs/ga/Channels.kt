// Stands in for Flutter's MethodChannel.Result.
package ga

/**
 * Only one method is declared; Flutter's MethodChannel.Result also has error and notImplemented.
 */
fun interface p_2 {
  fun c(value: Any?)
}
