// Stands in for Flutter's MethodChannel.Result.
package sinks

import plugin.MethodResult

interface ResultSink : MethodResult {
  fun success(result: Any?)

  fun error(code: String, message: String?, details: Any?)

  fun notImplemented()
}
