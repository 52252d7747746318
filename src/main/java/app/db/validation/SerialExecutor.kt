/*
 * Runs submitted commands one at a time, in submission order, on the wrapped executor. execute
 * queues each command inside a TaskRunnable and starts it when nothing is active. When a wrapper's
 * command ends, even by throwing, the wrapper calls scheduleNext, which hands the next queued
 * command to the executor. Both kinds behave the same way; kind only chooses which TaskRunnable
 * form is queued.
 */
package app.db.validation

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(val executor: Executor, val kind: Int) : Executor {
    /**
     * Holds the command last handed to the executor and is reset to null when the queue is found
     * empty, so execute can tell whether a chain is already running.
     */
    var active: Runnable? = null
    val lock: Any
    val tasks: ArrayDeque<Runnable>

    init {
        if (kind != 1) {
            lock = Any()
            tasks = ArrayDeque()
        } else {
            this.tasks = ArrayDeque()
            this.lock = Any()
        }
    }

    fun scheduleNext() {
        when (this.kind) {
            0 -> {
                synchronized(this.lock) {
                    val poll: Runnable? = this.tasks.poll()
                    this.active = poll
                    if (poll != null) {
                        this.executor.execute(poll)
                    }
                }
            }

            else -> {
                synchronized(this.lock) {
                    val poll2: Runnable? = this.tasks.poll()
                    this.active = poll2
                    if (poll2 != null) {
                        this.executor.execute(poll2)
                    }
                }
            }
        }
    }

    override fun execute(command: Runnable) {
        when (this.kind) {
            0 ->
                synchronized(this.lock) {
                    this.tasks.add(TaskRunnable(0, this, command))
                    if (this.active == null) {
                        scheduleNext()
                    }
                }

            else ->
                synchronized(this.lock) {
                    this.tasks.offer(TaskRunnable(this, command))
                    if (this.active == null) {
                        scheduleNext()
                    }
                }
        }
    }
}
