/*
 * Holds the suspended state of the application's loading coroutine. invokeSuspend stores the
 * resumed value, marks label and re-enters loadAll with this object, so loading resumes at the
 * step recorded in label.
 */
package app.render;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.internal.Ref;

@DebugMetadata(c = "com.example.gamelib.MyApplication", f = "MyApplication.kt", l = {326, 329, 331, 332, 333, 334, 335, 337,
        338, 340, 341}, m = "loadControl")
public final class LoadControlContinuation extends ContinuationImpl {
    public GameApplication app;
    public Ref ref;
    public Object result;
    public int label;
    public final GameApplication owner;

    public LoadControlContinuation(GameApplication application, Continuation<? super LoadControlContinuation> completion) {
        super((Continuation) completion);
        this.owner = application;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Setting the sign bit tells loadAll that it is being resumed rather than called fresh.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadAll(this);
    }
}
