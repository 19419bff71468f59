// Stands in for Flutter's key event channel: the reply that carries the framework's response handler.
package channels

import keys.KeyResponseHandler

class KeyEventReply(@JvmField val handler: KeyResponseHandler)
