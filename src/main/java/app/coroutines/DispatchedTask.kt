package app.coroutines

/**
 * A task queued on an [EventLoop]. kotlinx-coroutines keeps its own DispatchedTask internal; this is
 * the part EventLoop uses: a Runnable that the loop runs.
 */
abstract class DispatchedTask<in T> : Runnable
