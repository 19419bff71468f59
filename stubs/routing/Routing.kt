// Stands in for the router of the app's own method channel, which the app hands in.
package routing

import java.io.IOException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import sinks.ResultSink

fun interface MethodRouter {
  @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
  fun handle(method: String?, arguments: Map<*, *>?, result: ResultSink)
}
