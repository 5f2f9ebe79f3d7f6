/*
 * Drives an EventLoop subclass that runs dispatched blocks inline and counts shutdown calls.
 * Twenty queued tasks run in the order they were added, and then the use counts decide when
 * shutdown happens.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class EventLoopTest {

    @Test
    fun queuedTasksRunInOrderAndTheLastPlainUseShutsTheLoopDown() {
        val ran = mutableListOf<Int>()
        var shutdowns = 0
        val loop = object : EventLoop() {
            override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()
            override fun shutdown() { shutdowns++ }
        }
        for (i in 1..20) loop.enqueue(object : DispatchedTask<Unit>() { override fun run() { ran += i } })
        // 0 while tasks are queued; once the queue has drained the result is Long.MAX_VALUE.
        assertEquals(0L, loop.processNextEvent())
        while (loop.processNextTask()) { }
        assertEquals((1..20).toList(), ran)
        assertEquals(Long.MAX_VALUE, loop.processNextEvent())

        loop.incrementUseCount(unconfined = true)
        loop.incrementUseCount()
        loop.decrementUseCount()
        assertEquals(0, shutdowns)
        // Shutdown waits until both the plain and the unconfined uses are released.
        loop.decrementUseCount(unconfined = true)
        assertEquals(1, shutdowns)
        assertFalse(loop.processNextTask())
    }
}
