package app.render;

public final class SharedInstanceProvider extends e3.m_2 implements d3.a_2 {
  
  /**
   * One shared instance. invoke always returns u2.f_2.a.
   */
  public static final SharedInstanceProvider INSTANCE = new SharedInstanceProvider();

  public SharedInstanceProvider() {
    super(0);
  }

  @Override
  public final Object invoke() {
    return u2.f_2.a;
  }
}
