package app.context

import app.context.ThreadContextUtils.NO_THREAD_ELEMENTS
import app.context.ThreadContextUtils.countAccumulator
import app.context.ThreadContextUtils.stateUpdater
import app.context.ThreadContextUtils.threadLocalFinder
import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.jvm.internal.Lambda

/**
 * oldState must be exactly what updateThreadContext returned for this same context.
 */
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) { // slow-path
        /*
         * This slow-path, we need to restore thread context elements.
         */
        for (i in oldState.elements.indices.reversed()) {
            oldState.elements[i]!!.restoreThreadContext(context, oldState.values[i])
        }
    } else { // fast-path
        // oldState came from a single element, so the first ThreadContextElement in the context is
        // that element.
        @Suppress("UNCHECKED_CAST")
        val threadStateToRecover = context.fold<ThreadContextElement<*>?>(null, threadLocalFinder)
                as ThreadContextElement<Any?>
        threadStateToRecover.restoreThreadContext(context, oldState)
    }
}

internal fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
    // The fold yields 0 when there is no element, the element itself when there is one, and an Int
    // count when there are two or more.
    val count = countOrElement ?: context.fold<Any?>(0, countAccumulator)!!
    return when {
        count === 0 -> NO_THREAD_ELEMENTS // very fast path when there are no ThreadContextElements in the context
        count is Int -> { // slow path -- we have ThreadContextElements in the context
            // The ThreadState is sized by count and filled in context order by stateUpdater.
            context.fold(ThreadState(context, count), stateUpdater)
        }
        else -> { // fast-path -- use existing context elements
            (count as ThreadContextElement<Any?>).updateThreadContext(context)
        }
    }
}

object ThreadContextUtils {
    // Indicates that thread context does not have any ThreadContextElements
    @JvmField val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS", 1)

    // Used to count number of context elements
    @JvmField val countAccumulator = CountAccumulator

    object CountAccumulator : Function2<Any?, Element, Any?>, Lambda<Any?>(2) {
        override fun invoke(acc: Any?, element: Element): Any? {
            return if (element is ThreadContextElement<*>) {
                // The fold starts at 0. The first element replaces it with itself, and the second
                // sees a non-Int and yields 2. With three elements the result is 3.
                val wasCount = acc as? Int ?: 1
                if (wasCount == 0) element else wasCount + 1
            } else acc
        }
    }

    // Uses ThreadLocalFinder to look for a context element
    @JvmField val threadLocalFinder = ThreadLocalFinder

    object ThreadLocalFinder : Function2<ThreadContextElement<*>?, Element, ThreadContextElement<*>?>,
        Lambda<ThreadContextElement<*>?>(2) {
        override fun invoke(acc: ThreadContextElement<*>?, element: Element): ThreadContextElement<*>? {
            // Only the first ThreadContextElement is kept; later ones are ignored.
            return acc ?: (element as? ThreadContextElement<*>)
        }
    }

    @JvmField val stateUpdater = StateUpdater

    object StateUpdater : Function2<ThreadState, Element?, ThreadState>, Lambda<ThreadState>(2) {
        override fun invoke(state: ThreadState, element: Element?): ThreadState {
            if (element is ThreadContextElement<*>) {
                val oldValue = element.updateThreadContext(state.context)
                // Post-increment fills slots 0, 1, 2 and so on, matching the restore order.
                val slot = state.index++
                state.values[slot] = oldValue
                @Suppress("UNCHECKED_CAST")
                state.elements[slot] = element as ThreadContextElement<Any?>
            }
            return state
        }
    }
}
