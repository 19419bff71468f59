// Stands in for Flutter's BasicMessageChannel.Reply as handed to a message handler.
package messaging

fun interface Reply {
  fun send(reply: Any?)
}
