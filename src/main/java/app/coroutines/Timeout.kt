/*
 * Runs a block under a timeout coroutine that is cancelled when its delay elapses, and turns that
 * coroutine's own timeout into a null result. withTimeoutOrNull wraps the caller's continuation in
 * the coroutine and passes it to runTimeoutCoroutine, which arms the timer, starts the block
 * directly and completes the coroutine when the block returns without suspending.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.TimeoutCancellationException

@Suppress("UNCHECKED_CAST")
fun <U, T : U> runTimeoutCoroutine(coroutine: TimeoutCoroutine<U, T>, block: suspend CoroutineScope.() -> T): Any? {
    // Schedule the timeout on the interceptor's Delay, or on the default one
    val delay = coroutine.uCont.context[ContinuationInterceptor] as? Delay
    val handle = (delay ?: DefaultDelay).invokeOnTimeout(coroutine.time, coroutine, coroutine.context)
    // The timer handle is disposed when the coroutine completes, so a finished block leaves no
    // pending timeout.
    coroutine.invokeOnCompletion(false, true, DisposeOnCompletion(0, handle))
    var result: Any?
    try {
        // The coroutine is both receiver and continuation, so a suspended block resumes through
        // it; a thrown exception becomes an exceptional result.
        result = (block as Function2<CoroutineScope, Continuation<T>, Any?>).invoke(coroutine, coroutine)
    } catch(cause: Throwable) {
        result = CompletedExceptionally(cause, false)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    // EMPTY means completion still waits on children, so the caller suspends.
    if (state === EMPTY) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Only the timeout of this very coroutine is swallowed
        if (cause !is TimeoutCancellationException || cause.coroutine !== coroutine) throw cause
        // The timeout fired but the block already returned, so its own exception or value wins.
        if (result is CompletedExceptionally) throw result.cause
        return result
    } else {
        return unboxState(state)
    }
}


suspend fun <T> withTimeoutOrNull(timeMillis: Long, block: suspend CoroutineScope.() -> T): T? {
    // A non-positive timeout returns null without running the block.
    if (timeMillis <= 0L) return null
    var coroutine: TimeoutCoroutine<T?, T?>? = null
    try {
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            val timeoutCoroutine = TimeoutCoroutine<T?, T?>(timeMillis, uCont)
            coroutine = timeoutCoroutine
            runTimeoutCoroutine(timeoutCoroutine, block)
        }
    } catch (e: TimeoutCancellationException) {
        // Return null if it's our exception, otherwise propagate it upstream (e.g. in case of nested withTimeouts)
        if (e.coroutine === coroutine) return null
        throw e
    }
}
