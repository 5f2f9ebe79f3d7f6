package app.render;

/**
 * Launches SettingsLoadCoroutine in the app's ioScope. run returns without waiting for it.
 */
public final class CoroutineStarter implements Runnable {
	public final AdSettings loader;

	@Override
	public final void run() {
		AdSettings settings = this.loader;
		e3.l_2.e("this$0", settings);
		t1.a_2.n(settings.app.ioScope, null, new SettingsLoadCoroutine(settings, null), 3);
	}

	public CoroutineStarter(AdSettings settings) {
		super();
		this.loader = settings;
	}
}
