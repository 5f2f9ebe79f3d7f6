/*
 * One-argument function that turns a number into a GLSL uniform declaration line; for example, 3
 * gives " uniform  vec3 drop_xy_power3;" followed by a newline.
 */
package app.render;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class DropPowerUniformBuilder extends Lambda implements Function1 {
    public static final DropPowerUniformBuilder INSTANCE = new DropPowerUniformBuilder();

    public DropPowerUniformBuilder() {
        super(1);
    }

    @Override
    public final Object invoke(Object drop) {
        return " uniform  vec3 drop_xy_power" + ((Number) drop).intValue() + ";\n";
    }
}
