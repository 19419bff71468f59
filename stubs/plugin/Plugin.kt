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

/** A method channel by name: a call that the Dart side sends to that name reaches the handler set here. */
class MethodChannel(private val name: String) {
  fun setMethodCallHandler(handler: MethodHandler) {
    handlers[name] = handler
  }

  companion object {
    /**
     * Handlers are kept in one map shared by channel name, with no messenger, and unlike Flutter,
     * a call sent to a name with no handler throws here.
     */
    private val handlers = java.util.concurrent.ConcurrentHashMap<String, MethodHandler>()

    /** Sends a call from the Dart side; the channel's handler answers through result. */
    @JvmStatic
    fun send(name: String, call: MethodInvocation, result: ResultSink) = handlers.getValue(name).onMethodCall(call, result)
  }
}
