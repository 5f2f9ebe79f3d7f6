package app.render;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SharedInstanceProvider extends Lambda<Unit> implements Function0<Unit> {
  
  /**
   * One shared instance. invoke always returns Unit.INSTANCE.
   */
  public static final SharedInstanceProvider INSTANCE = new SharedInstanceProvider();

  public SharedInstanceProvider() {
    super(0);
  }

  @Override
  public final Unit invoke() {
    return Unit.INSTANCE;
  }
}
