// Stands in for webview_flutter_android's Pigeon API: its error, SslErrorType, callbacks and the objects it creates.
package ta

import results.Result

class a_2(@JvmField val o: String?, @JvmField val p: String?, @JvmField val q: Any?) : RuntimeException(p)

fun interface e_2 {
  fun g(result: Result)
}

class g_2(@JvmField val a: ma.Registrar)

class l_2(@JvmField val a: ma.Registrar)

class n_2(val api: g_2)

enum class p0 { DATE_INVALID, EXPIRED, ID_MISMATCH, INVALID, NOT_YET_VALID, UNTRUSTED, UNKNOWN }

class t_2(val channelName: String?, val api: l_2)
