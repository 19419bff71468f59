// Stands in for kotlin's listOf(vararg) as compiled into the app.
package collections

object Lists {
  @JvmStatic
  fun of(elements: Array<out Any?>): List<Any?> = elements.asList()
}
