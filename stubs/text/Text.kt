// Stands in for kotlin's CharSequence.isBlank as compiled into the app.
package text

object TextUtil {
  @JvmStatic
  fun isBlank(text: CharSequence) = text.isBlank()
}
