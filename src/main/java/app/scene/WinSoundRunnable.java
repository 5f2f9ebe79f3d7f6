/*
 * Plays the win sound from GameActivity when it has been created, and does nothing while that
 * handle is still null.
 */
package app.scene;

import asd.kids_games.zigzag_many_levels.GameActivity;

import app.render.SoundPoolManager;

public final class WinSoundRunnable implements Runnable {
    @Override
    public final void run() {
        SoundPoolManager.SoundHandle soundHandle = GameActivity.winSound;
        if (soundHandle != null) {
            SoundPoolManager.SoundHandle.play(soundHandle, 0.5f, 10, 12);
        }
    }
}
