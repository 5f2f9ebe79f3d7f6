package app.render;

import d3.Function1;
import e3.Lambda;
import u2.Unit;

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
