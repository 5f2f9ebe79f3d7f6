package app.render;

@y2.e_2(c = "com.example.gamelib.MyThreads$runItParallelThread$1", f = "MyThreads.kt", l = {  }, m = "invokeSuspend")
public final class ParallelTaskCoroutine extends y2.i_2 implements d3.p_2 {
    public final Runnable runnable;

    public ParallelTaskCoroutine(final Runnable runnable, final w2.d<? super ParallelTaskCoroutine> continuation) {
        super((w2.d)continuation);
        this.runnable = runnable;
    }

    @Override
    public final w2.d<u2.f_2> a(final Object o, final w2.d<?> continuation) {
        return (w2.d<u2.f_2>)(w2.d)new ParallelTaskCoroutine(this.runnable, (w2.d)continuation);
    }

    @Override
    public final Object c(final Object o, final Object o1) {
        // Copies itself with the new continuation and runs the body at once, returning Unit.
        final ParallelTaskCoroutine coroutine = (ParallelTaskCoroutine)(Object)this.a((l3.y_2)o, (w2.d)o1);
        final u2.f_2 unit = u2.f_2.a;
        coroutine.e(unit);
        return unit;
    }

    @Override
    public final Object e(final Object o) {
        e3.f_2.j(o);
        this.runnable.run();
        return u2.f_2.a;
    }
}
