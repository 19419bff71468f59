// Stands in for CameraX's direct executor.
package executors

import java.util.concurrent.Executor

class DirectExecutor : Executor {
  override fun execute(command: Runnable) = command.run()
}
