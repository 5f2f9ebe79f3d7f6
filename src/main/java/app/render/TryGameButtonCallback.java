package app.render;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shared no-op update callback. It unboxes its argument, so null throws, and returns Unit.
 */
public final class TryGameButtonCallback extends Lambda implements Function1 {
   public static final TryGameButtonCallback INSTANCE = new TryGameButtonCallback();

   @Override
   public final Object invoke(Object value) {
      ((Boolean) value).booleanValue();
      return Unit.INSTANCE;
   }

   public TryGameButtonCallback() {
      super(1);
   }
}
