// Stands in for datatransport's HTTP response (status, redirect URL, wait before the next request).
package com.google.crypto.tink.shaded.protobuf

import java.net.URL

data class d_2(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestMillis: Long)
