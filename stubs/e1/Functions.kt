// Stands in for the Kotlin lambda that receives a scan task's result.
package e1

fun interface c_2 {
  fun g(result: Any?)
}
