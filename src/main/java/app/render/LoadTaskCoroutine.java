/*
 * Coroutine body that runs one Runnable, used by TextureThreadPool.queueLoad to launch a load in
 * the app's ioScope. create makes a fresh copy bound to a new continuation, invoke runs that copy
 * at once, and invokeSuspend never suspends, so the runnable runs start to finish in a single
 * step.
 */
package app.render;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.example.gamelib.MyThreads$loaderMultyTask$1", f = "MyThreads.kt", l = {  }, m = "invokeSuspend")
public final class LoadTaskCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final Runnable runnable;

    public LoadTaskCoroutine(final Runnable runnable, final Continuation<? super LoadTaskCoroutine> continuation) {
        super(2, (Continuation)continuation);
        this.runnable = runnable;
    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
        // Each launch gets its own instance that shares the same runnable.
        return (Continuation<Unit>)(Continuation)new LoadTaskCoroutine(this.runnable, (Continuation)continuation);
    }

    @Override
    public final Object invoke(final CoroutineScope scope, final Continuation<? super Unit> completion) {
        final LoadTaskCoroutine coroutine = (LoadTaskCoroutine)(Object)this.create(scope, completion);
        final Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // A failed incoming result is rethrown here, before the runnable runs.
        ResultKt.throwOnFailure(result);
        this.runnable.run();
        return Unit.INSTANCE;
    }
}
