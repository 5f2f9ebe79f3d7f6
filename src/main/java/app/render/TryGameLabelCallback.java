/*
 * Shared one-argument callback that TryGameLabel installs as its update callback; it only unboxes
 * the Boolean it receives and returns Unit.
 */
package app.render;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TryGameLabelCallback extends Lambda implements Function1 {
   public static final TryGameLabelCallback INSTANCE = new TryGameLabelCallback();

   @Override
   public final Object invoke(Object value) {
      ((Boolean) value).booleanValue();
      // A non-Boolean argument throws ClassCastException, and null throws NullPointerException,
      // before this return.
      return Unit.INSTANCE;
   }

   public TryGameLabelCallback() {
      super(1);
   }
}
