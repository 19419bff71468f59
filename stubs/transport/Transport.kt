// Stands in for datatransport's CCT backend: its read timeout, the encoder of its batched requests, and its HTTP
// response (status, redirect URL, wait before the next request).
package transport

import holders.Holder
import java.net.URL
import json.JsonEncoderConfig
import json.ObjectEncoder
import logs.BatchedRequest

class TransportBackend(@JvmField val readTimeout: Int) {
  @JvmField
  val encoder = Holder(
    JsonEncoderConfig(
      mapOf(BatchedRequest::class.java to ObjectEncoder { value, context -> context.add("logRequest", (value as BatchedRequest).logRequests) }),
      emptyMap(),
      true
    )
  )
}

data class HttpResponse(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestMillis: Long)
