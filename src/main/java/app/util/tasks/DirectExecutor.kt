package app.util.tasks

import java.util.concurrent.Executor

/**
 * Runs each command immediately on the calling thread, with no queue or handoff.
 */
internal object DirectExecutor : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
