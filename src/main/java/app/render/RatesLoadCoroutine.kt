/*
 * Awaits the deferred rates request and stores its answer, possibly null, in the shared reference.
 */
package app.render

import kotlinx.coroutines.Deferred
import kotlin.jvm.internal.Ref

suspend fun loadRates(result: Ref.ObjectRef<String?>, request: Deferred<String?>)
{
    result.element = request.await()

}
