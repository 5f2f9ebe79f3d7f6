/*
 * Tests updateThreadContext and restoreThreadContext with Value, an element that puts its own
 * string into a ThreadLocal and returns the previous string as the state to restore. An empty
 * context yields NO_THREAD_ELEMENTS. A single element, and then a context of two elements, each
 * set their locals and put the old values back on restore.
 */
package app.context

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.ThreadContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ThreadContextTest {

    private class Value(val local: ThreadLocal<String>, val value: String, key: Key) : ThreadContextElement<String>, CoroutineContext.Element {
        override val key: CoroutineContext.Key<*> = key
        /**
         * Reads the old value before setting the new one, so restore puts back exactly what was
         * there.
         */
        override fun updateThreadContext(context: CoroutineContext): String = local.get().also { local.set(value) }
        override fun restoreThreadContext(context: CoroutineContext, oldState: String) = local.set(oldState)
    }

    private class Key : CoroutineContext.Key<Value>

    @Test
    fun elementsAreSetForTheContextAndRestoredAfterwards() {
        val first = ThreadLocal.withInitial { "a0" }
        val second = ThreadLocal.withInitial { "b0" }

        assertSame(ThreadContextUtils.NO_THREAD_ELEMENTS, updateThreadContext(EmptyCoroutineContext, null))

        val one = Value(first, "a1", Key())
        val state = updateThreadContext(one, null)!!
        assertEquals("a1", first.get())
        restoreThreadContext(one, state)
        assertEquals("a0", first.get())

        /**
         * Each Value gets its own Key instance, so adding the second keeps both elements instead
         * of replacing the first.
         */
        val both = one + Value(second, "b1", Key())
        val states = updateThreadContext(both, null)!!
        assertEquals("a1" to "b1", first.get() to second.get())
        restoreThreadContext(both, states)
        assertEquals("a0" to "b0", first.get() to second.get())
    }
}
