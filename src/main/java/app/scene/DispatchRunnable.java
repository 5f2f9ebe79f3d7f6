/*
 * Runs one of several deferred actions, chosen by the integer kind given at construction, against
 * a single target object whose expected type depends on that kind. Kind 0 adds two buttons to the
 * settings screen of a MainApplication, and kind 3 sets an activity's volume stream. Kinds 1 and 2
 * pass the target to a static method of another class, and every other value invokes a framebuffer
 * texture's readyCheck. A target whose type does not match its kind fails with a
 * ClassCastException when run.
 */
package app.scene;

import android.app.Activity;
import android.media.AudioManager;

import com.chartboost.sdk.impl.j1_2;
import com.chartboost.sdk.impl.u0_2;

import app.render.GameApplication;
import app.render.SettingsScreen;
import app.render.TextureManager;

import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Posted by MainApplication.onSetup(). If the settings screen has not been set, a
                // Kotlin UninitializedPropertyAccessException is thrown and no button is added;
                // the throw null lines are never reached.
                MainApplication app = (MainApplication) target;
                Intrinsics.checkNotNullParameter(app, "this$0");
                SettingsScreen settingsScreen = app.getRenderer().getScreens().settings;
                if (settingsScreen != null) {
                    settingsScreen.new WallpaperButton();
                    SettingsScreen settingsScreenAgain = app.getRenderer().getScreens().settings;
                    if (settingsScreenAgain != null) {
                        settingsScreenAgain.new PrivacyButton();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("settings");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            case 1:
                j1_2.a((j1_2) target);
                return;
            case 2:
                u0_2.a((u0_2) target);
                return;
            case 3:
                GameApplication gameApplication = (GameApplication) target;
                Intrinsics.checkNotNullParameter(gameApplication, "this$0");
                Activity activity = gameApplication.activity;
                // With no activity attached yet, the call does nothing and the stream is left
                // unchanged.
                if (activity != null) {
                    // Hardware volume keys adjust media volume.
                    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    return;
                }
                return;
            // Any other kind, including negative values, treats target as a TextureManager.FramebufferTexture.
            default:
                TextureManager.FramebufferTexture frame = (TextureManager.FramebufferTexture) target;
                Intrinsics.checkNotNullParameter(frame, "this$0");
                frame.readyCheck.invoke();
                return;
        }
    }

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
