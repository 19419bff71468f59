// Stands in for CameraX: the outlined string template of its plugin's error replies.
package camera

object Strings {
  @JvmStatic
  fun concat(a: String, b: Any?, c: String, d: String) = a + b + c + d
}
