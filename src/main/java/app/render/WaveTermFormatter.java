/*
 * Kotlin function object that turns an integer drop index into one additive wave term of shader
 * source. Callers share the single INSTANCE.
 */
package app.render;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Turns a drop index into a shader term. For example, 2 gives
 * "+wave(vPosition.xy,drop_xy_power2)".
 */
public final class WaveTermFormatter extends Lambda implements Function1 {
    public static final WaveTermFormatter INSTANCE;

    static {
        INSTANCE = new WaveTermFormatter();
    }

    public WaveTermFormatter() {
        super(1);
    }

    @Override
    public final Object invoke(final Object o) {
        final StringBuilder append = new StringBuilder().append("+wave(vPosition.xy,drop_xy_power");
        // Any Number is accepted and intValue truncates it, so 2.7 also gives power2.
        return append.append(((Number)o).intValue()).append(")").toString();
    }
}
