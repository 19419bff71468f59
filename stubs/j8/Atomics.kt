// Stands in for DataStore's AtomicInt.
package j8

import java.util.concurrent.atomic.AtomicInteger

class d_2 {
  val p = AtomicInteger()
}
