// Stands in for datatransport's batched log request and the log response it reads back.
package logs

import android.util.JsonReader
import java.io.BufferedReader
import java.io.IOException

class BatchedRequest(@JvmField val logRequests: List<Any?>)

class LogResponse(@JvmField val nextRequestWaitMillis: Long) {
  companion object {
    /** Reads the first nextRequestWaitMillis of a JSON object, number or string; a reply without it is an error. */
    @JvmStatic
    fun parse(reader: BufferedReader): LogResponse = JsonReader(reader).use { json ->
      json.beginObject()
      while (json.hasNext()) {
        if (json.nextName() == "nextRequestWaitMillis") return LogResponse(json.nextLong())
        json.skipValue()
      }
      throw IOException("Response is missing nextRequestWaitMillis field.")
    }
  }
}
