// Stands in for Firebase encoders' EncodingException.
package encoding

class EncodeException(message: String) : RuntimeException(message)
