// Stands in for Firebase's JSON data encoder: its configuration and the context that writes values through
// android.util.JsonWriter.
package json

import android.util.JsonWriter
import encoding.EncodeException
import java.io.Writer

/** Writes an object's fields through the context's add(name, value). */
fun interface ObjectEncoder {
  fun encode(value: Any, context: JsonWriterContext)
}

/** Turns a value into one that the context writes as a scalar. */
fun interface ValueEncoder {
  fun encode(value: Any): Any?
}

class JsonEncoderConfig(
  @JvmField val objectEncoders: Map<Class<*>, ObjectEncoder>,
  @JvmField val valueEncoders: Map<Class<*>, ValueEncoder>,
  @JvmField val ignoreNullValues: Boolean
) {
  @JvmField
  val fallbackEncoder = ObjectEncoder { value, _ -> throw EncodeException("Couldn't find encoder for type " + value.javaClass.canonicalName) }
}

class JsonWriterContext(
  out: Writer,
  private val objectEncoders: Map<Class<*>, ObjectEncoder>,
  private val valueEncoders: Map<Class<*>, ValueEncoder>,
  private val fallbackEncoder: ObjectEncoder,
  private val ignoreNullValues: Boolean
) {
  @JvmField
  val writer = JsonWriter(out)

  fun add(value: Any?): JsonWriterContext {
    // Arrays, byte arrays among them, fall to the else branch here and so need a registered
    // encoder. Firebase's JSON encoder writes them itself, with byte arrays as Base64 strings.
    when (value) {
      null -> writer.nullValue()
      is Boolean -> writer.value(value)
      is Number -> writer.value(value)
      is String -> writer.value(value)
      is Enum<*> -> writer.value(value.name)
      is Collection<*> -> {
        writer.beginArray()
        value.forEach { add(it) }
        writer.endArray()
      }
      is Map<*, *> -> {
        writer.beginObject()
        value.forEach { (name, item) -> add(name as String, item) }
        writer.endObject()
      }
      else -> {
        val valueEncoder = valueEncoders[value.javaClass]
        if (valueEncoder != null) return add(valueEncoder.encode(value))
        writer.beginObject()
        (objectEncoders[value.javaClass] ?: fallbackEncoder).encode(value, this)
        writer.endObject()
      }
    }
    return this
  }

  fun add(name: String, value: Any?): JsonWriterContext {
    if (value == null && ignoreNullValues) return this
    writer.name(name)
    return add(value)
  }

  fun close() = writer.flush()
}
