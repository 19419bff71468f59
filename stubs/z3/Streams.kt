// Stands in for the plugin that writes to a file: its path and the stream it holds open.
package z3

import java.io.OutputStream

class b_2(val v: String) {
  var t: OutputStream? = null

  fun a() {
    t?.close()
    t = null
  }
}
