// Stands in for Flutter's engine: message and method handlers, and method channels by name through which the Dart
// side's calls reach their handlers.
package plugin

import java.io.IOException
import java.security.GeneralSecurityException
import messaging.Reply
import sinks.ResultSink

fun interface Handler {
  fun handlePigeonMessage(reply: Any?)
}

fun interface MessageHandler {
  fun replyWithResult(message: Any?, reply: Reply)
}

fun interface MethodHandler {
  @Throws(IOException::class, GeneralSecurityException::class)
  fun onMethodCall(call: MethodInvocation, result: MethodResult)
}

class MethodInvocation(@JvmField val method: String?, @JvmField val arguments: Any?)

interface MethodResult
