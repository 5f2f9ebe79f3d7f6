@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException

// What Timeout.kt calls and kotlinx-coroutines keeps internal (its TimeoutCoroutine, DefaultDelay,
// DisposeOnCompletion, CompletedExceptionally, unboxState, TimeoutCancellationException.coroutine),
// written over the public Job.

/**
 * The coroutine that runs a block under a time limit: a child Job of the caller's, the block's
 * continuation and scope, and (as a Runnable) the timeout itself, which cancels the block with a
 * TimeoutCancellationException naming this coroutine.
 */
class TimeoutCoroutine<U, in T : U> private constructor(
    @JvmField val time: Long,
    @JvmField val uCont: Continuation<U>,
    private val job: CompletableJob,
) : Job by job, Continuation<T>, CoroutineScope, Runnable {

    constructor(time: Long, uCont: Continuation<U>) : this(time, uCont, Job(uCont.context[Job]))

    override val context: CoroutineContext = uCont.context + job
    override val coroutineContext: CoroutineContext get() = context

    private var timeout: TimeoutCancellationException? = null

    override fun run() {
        val cause = TimeoutCoroutines.newTimeout("Timed out waiting for $time ms", this)
        synchronized(this) {
            if (!job.isActive) return
            timeout = cause
        }
        job.cancel(cause)
    }

    /**
     * Completes this coroutine with the block's outcome (a value or a CompletedExceptionally): the
     * final state, which is this coroutine's own timeout if that came first, or EMPTY while children
     * of the block still run (the caller is then resumed when they are done).
     */
    fun makeCompletingOnce(proposed: Any?): Any? {
        val state = synchronized(this) {
            job.complete()
            timeout?.let { CompletedExceptionally(it, false) } ?: proposed
        }
        if (job.isCompleted) return state
        job.invokeOnCompletion { uCont.intercepted().resumeWith(resultOf(state)) }
        return EMPTY
    }

    override fun resumeWith(result: Result<T>) {
        val state = makeCompletingOnce(result.exceptionOrNull()?.let { CompletedExceptionally(it, false) } ?: result.getOrNull())
        if (state !== EMPTY) uCont.resumeWith(resultOf(state))
    }

    @Suppress("UNCHECKED_CAST")
    private fun resultOf(state: Any?): Result<U> =
        if (state is CompletedExceptionally) Result.failure(state.cause) else Result.success(unboxState(state) as U)
}

/** A failed outcome held as a state. */
open class CompletedExceptionally(@JvmField val cause: Throwable, @JvmField val handled: Boolean)

/** The state that says completion is not final yet. */
@JvmField val EMPTY = Any()

fun unboxState(state: Any?): Any? = state

/** Disposes the handle when the job completes. */
class DisposeOnCompletion(@JvmField val kind: Int, private val handle: DisposableHandle) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = handle.dispose()
}

/** The coroutine whose timeout this is (the public field kotlinx-coroutines keeps Kotlin-internal). */
val TimeoutCancellationException.coroutine: Job?
    get() = TimeoutCoroutines.coroutineOf(this)

/** The Delay used when the context's dispatcher has none: one daemon timer thread. */
object DefaultDelay : Delay {
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "DefaultDelay").apply { isDaemon = true } }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val future = timer.schedule({ continuation.resume(Unit) }, timeMillis, TimeUnit.MILLISECONDS)
        continuation.invokeOnCancellation { future.cancel(false) }
    }

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        val future = timer.schedule(block, timeMillis, TimeUnit.MILLISECONDS)
        return DisposableHandle { future.cancel(false) }
    }
}
