// Stands in for WindowManager's direct executor.
package f3

import java.util.concurrent.Executor

class d_2 : Executor {
  override fun execute(command: Runnable) = command.run()
}
