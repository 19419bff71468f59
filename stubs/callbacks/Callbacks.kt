// Stands in for a library's value consumer.
package callbacks

fun interface Consumer {
  fun accept(value: Any?): Void?
}
