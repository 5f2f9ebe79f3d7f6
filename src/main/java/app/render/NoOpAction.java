/*
 * A Kotlin zero-argument function object whose invoke has no side effects.
 */
package app.render;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
  
  /**
   * One shared instance. invoke always returns Unit.INSTANCE.
   */
  public static final NoOpAction INSTANCE = new NoOpAction();

  public NoOpAction() {
    // The Lambda arity of 0 matches Function0's no-argument invoke.
    super(0);
  }

  @Override
  public final Unit invoke() {
    return Unit.INSTANCE;
  }
}
