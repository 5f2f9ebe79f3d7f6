/*
 * Runnable that, when run, launches a coroutine on the application's IO scope with an empty extra
 * context and the default start mode, and that coroutine runs a SettingsLoadCoroutine for the held
 * settings.
 */
package app.render;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class CoroutineStarter implements Runnable {
	public final AdSettings settings;

	@Override
	public final void run() {
		BuildersKt.launch(settings.app.ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
				(scope, continuation) -> new SettingsLoadCoroutine(settings).run(continuation));
	}

	public CoroutineStarter(AdSettings settings) {
		this.settings = settings;
	}
}
