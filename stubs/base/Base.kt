// Stands in for datatransport's HTTP request and the geolocator plugin's position and error callbacks.
package base

import android.location.Location
import errors.ErrorCode
import java.net.URL
import logs.BatchedRequest

class BackendRequest(@JvmField val url: URL, @JvmField val apiKey: String?, @JvmField val payload: BatchedRequest)

interface LocationResultHandler {
  fun onLocation(location: Location?)

  fun onError(code: ErrorCode)
}
