package app.render

import kotlinx.coroutines.Deferred
import kotlin.jvm.internal.Ref

suspend fun loadRates(inputData: Ref.ObjectRef<String?>, request: Deferred<String?>)
{
    // Suspends until the request finishes; if it fails, element keeps its old value.
    inputData.element = request.await()

}
