/*
 * When SoundPool loads a sample with status 0, the listener marks its handle as loaded and plays
 * it once at volume 0.001 with flags 14. Those flags keep that volume but use priority 1 and rate
 * 1. Samples with no registered handle are only logged.
 */
package app.render;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	public final SoundPoolManager manager;

	@Override
	public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
		if (status == 0) {
			SoundPoolManager.SoundHandle handle = manager.sounds.get(sampleId);
			if (handle != null) {
				handle.loaded = true;
			}
			SoundPoolManager.SoundHandle readyHandle = manager.sounds.get(sampleId);
			if (readyHandle != null) {
				SoundPoolManager.SoundHandle.play(readyHandle, 0.001f, 0, 14);
			}
			System.out.println("SoundPoolManager sound:" + sampleId + " ready");
		}
	}

	public SoundLoadListener(SoundPoolManager manager) {
		super();
		this.manager = manager;
	}
}
