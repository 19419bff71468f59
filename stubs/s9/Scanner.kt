// Stands in for the barcode scanner's plugin: the callback that scan errors go to.
package s9

class i_2(@JvmField val d: j_2)

fun interface j_2 {
  fun g(message: String)
}
