// Stands in for datatransport's CCT backend: its read timeout and the encoder of its batched requests.
package transport

import holders.Holder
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
