// Stands in for androidx's arch Function.
package functional

fun interface ValueFunction {
  fun applyValue(input: Any?): Any?
}
