/*
 * Queues dispatched tasks lazily and runs them one per call, while a use count decides when
 * shutdown runs. Callers pair incrementUseCount with decrementUseCount, and processNextEvent
 * returns 0 after running a task or Long.MAX_VALUE when there was nothing to run.
 */
package app.coroutines

import app.context.ArrayQueue
import kotlinx.coroutines.CoroutineDispatcher

abstract class EventLoop : CoroutineDispatcher() {
    internal var useCount: Long = 0L
    internal var shutdownPending: Boolean = false
    internal var taskQueue: ArrayQueue<DispatchedTask<*>?>? = null


    open fun shutdown() {
    }

    fun enqueue(task: DispatchedTask<*>?) {
        var queue = taskQueue
        if (queue == null) {
            queue = ArrayQueue<DispatchedTask<*>?>()
            taskQueue = queue
        }
        queue.addLast(task)
    }

    fun incrementUseCount(unconfined: Boolean = false) {
        // Unconfined uses are counted in the upper 32 bits and other uses in the lower bits of one
        // Long, so one unconfined use plus two others gives 4294967298.
        useCount += if (unconfined) 1L shl 32 else 1
        if (!unconfined) shutdownPending = true
    }

    fun decrementUseCount(unconfined: Boolean = false) {
        useCount -= if (unconfined) 1L shl 32 else 1
        if (useCount > 0) return
        if (shutdownPending) shutdown()
    }

    fun processNextTask(): Boolean {
        val task = taskQueue?.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    open fun processNextEvent(): Long {
        if (!processNextTask()) return Long.MAX_VALUE
        return 0
    }

    companion object {
        internal const val INITIAL_COUNT = 0
    }
}
