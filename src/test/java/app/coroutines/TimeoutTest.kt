/*
 * Tests withTimeoutOrNull. A block that outlasts its time gives null, both on runBlocking's loop
 * and on Dispatchers.Default. A block that finishes in time gives its value, with or without
 * suspending. A zero timeout gives null. An exception thrown inside the block comes out of the
 * call.
 */
package app.coroutines

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TimeoutTest {

    @Test
    fun blockPastItsTimeGivesNullAndBlockInTimeItsValue() = runBlocking {
        // runBlocking's loop is a Delay; Dispatchers.Default is not, so DefaultDelay times that one
        assertNull(withTimeoutOrNull(50) { delay(10_000); "late" })
        assertNull(withContext(Dispatchers.Default) { withTimeoutOrNull(50) { delay(10_000); "late" } })
        assertEquals("done", withTimeoutOrNull(5_000) { delay(10); "done" })
        assertEquals("now", withTimeoutOrNull(5_000) { "now" })
        assertNull(withTimeoutOrNull(0) { "never" })
    }

    @Test(expected = IllegalStateException::class)
    fun failureOfTheBlockIsThrown() = runBlocking<Unit> {
        withTimeoutOrNull(5_000) { delay(10); throw IllegalStateException() }
    }
}
