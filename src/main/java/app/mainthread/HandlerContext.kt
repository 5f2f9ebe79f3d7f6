package app.mainthread

import android.os.Handler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A dispatcher that runs coroutines on a Handler's thread (kotlinx-coroutines-android keeps its own
 * HandlerContext internal; the public form is Handler.asCoroutineDispatcher()).
 */
class HandlerContext(@JvmField val handler: Handler) : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
