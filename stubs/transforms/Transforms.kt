// Stands in for an asynchronous transform handed to CameraX's Futures.transformAsync.
package transforms

fun interface AsyncTransform {
  fun transform(input: Any?): Any?
}
