/*
 * Runnable whose kind picks one of two jobs on its target: with kind 0 it walks an AdsControl's
 * priority list and shows the first ready ad network, and with any other kind it reads a
 * GameApplication's stored control type and sets app.controlType. The target is cast to the type
 * the kind requires, so a kind paired with another target type throws ClassCastException when run.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

public final class ControlTask implements Runnable {
    public final int kind;
    public final Object target;

    public ControlTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // kind 0 shows the first ad network that is ready; any other kind restores the saved control type
        switch (this.kind) {
            case 0 -> {
                final AdsControl adsControl = (AdsControl)this.target;
                Intrinsics.checkNotNullParameter(adsControl, "this$0");
                try {
                    // Priorities are tried in list order; a name with no network in adsByPriority,
                    // or a network that cannot show, is skipped, and the first network that can
                    // show ends the loop whether or not showing worked.
                    final int size = adsControl.adPriorities.size();
                    for (int i = 0; i < size; ++i) {
                        final AdsNetworkBase network = adsControl.adsByPriority.get(adsControl.adPriorities.get(i));
                        if (network != null) {
                            if (network.canShowAd()) {
                                final boolean shown = network.showAd();
                                adsControl.app.getAnalytics().logMessage(adsControl.logTag, network.networkName);
                                // Recorded even when showAd returned false.
                                adsControl.lastShowTime = System.currentTimeMillis();
                                // A shown ad leaves the active screen unchanged; when showing
                                // fails, the menu comes back.
                                if (!shown) {
                                    final ScreenManager screenManager = adsControl.app.getRenderer().getScreens();
                                    screenManager.activeState = screenManager.getMenu();
                                    return;
                                }
                                return;
                            }
                        }
                    }
                }
                catch (final Exception ex) {
                    // Any failure is logged and the task ends without changing the screen.
                    adsControl.app.getAnalytics().logError(null, ex);
                    return;
                }
                catch (final Error error) {
                    adsControl.app.getAnalytics().logError(null, error);
                }
            }
            default -> {
                final GameApplication app = (GameApplication)this.target;
                Intrinsics.checkNotNullParameter(app, "this$0");
                String inputModeStr = null;
                InputMode inputMode;
                found: {
                    try {
                        try {
                            // String.valueOf turns a null stored value into the text "null", so
                            // the string stays null here only when the lookup threw
                            // ClassCastException.
                            inputModeStr = String.valueOf(app.getStorage().getString("controlType"));
                        }
                        catch (final ClassCastException ex) {}
                        if (inputModeStr != null) {
                            for (final InputMode candidate : InputMode.values()) {
                                // Matching ignores case, so a stored name in lower case still
                                // selects the mode of the same name.
                                if (inputModeStr.equalsIgnoreCase(candidate.name())) {
                                    inputMode = candidate;
                                    break found;
                                }
                            }
                        }
                    }
                    catch (final Throwable t) {
                        app.getAnalytics().logError(null, t);
                    }
                    // Reached when nothing matched or anything threw, so controlMode falls back to
                    // the current defaultInputMode.
                    inputMode = app.defaultInputMode;
                }
                app.controlType = inputMode;
            }
        }
    }
}
