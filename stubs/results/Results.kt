// Stands in for kotlin.Result as compiled into the app: the boxed result, its failure, and Unit.
package results

class Result(@JvmField val value: Any?)

class ErrorWrapper(@JvmField val exception: Throwable)

object Empty
