/*
 * Owns an Android SoundPool and a map from sample id to SoundHandle. Creating a SoundHandle starts
 * loading a resource and registers the handle under the id that SoundPool returns.
 * SoundLoadListener later marks the handle as loaded, and play does nothing before that. Before
 * Lollipop the pool gets 2 streams through the legacy constructor; from Lollipop on it gets 5
 * streams with game sonification attributes.
 */
package app.render;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;

public final class SoundPoolManager {

	public final class SoundHandle {
		public final int soundId;
		public boolean loaded;

		public SoundHandle(int resId) {
			// The load call is made while holding the pool's monitor. The handle is put into the
			// map only after load has returned its id.
			synchronized (SoundPoolManager.this.soundPool) {
				this.soundId = SoundPoolManager.this.soundPool.load(SoundPoolManager.this.app, resId, 1);
			}
			SoundPoolManager.this.sounds.put(this.soundId, this);
		}

		// bits of flags replace the volume and priority arguments with defaults and select the playback rate
		public static void play(SoundHandle handle, float volume, int priority, int flags) {
			// For example, flags 14 (2 + 4 + 8) keeps the given volume, forces priority 1, and
			// sets rate 1. Without bit 8 the rate passed is 0.
			float volumeValue = (flags & 1) != 0 ? 1f : volume;
			int priorityValue = (flags & 2) != 0 ? 1 : priority;
			float rate = (flags & 8) != 0 ? 1f : 0f;
			if (handle.loaded) {
				// The same volume is used for the left and right channels, and loop 0 plays the
				// sound once.
				handle.outerManager().soundPool.play(handle.soundId, volumeValue, volumeValue, priorityValue, 0, rate);
			}
		}

		private SoundPoolManager outerManager() {
			return SoundPoolManager.this;
		}
	}

	public final GameApplication app;
	public SoundPool soundPool;
	/**
	 * Keyed by SoundPool sample id. SoundHandle's constructor fills it and SoundLoadListener reads
	 * it.
	 */
	public HashMap<Integer, SoundHandle> sounds;

	public SoundPoolManager(GameApplication application) {
		super();
		Intrinsics.checkNotNullParameter(application, "myApplication");
		this.app = application;
		int sdkVersion = Build.VERSION.SDK_INT;
		int maxChannels = 0;
		if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
			maxChannels = 2;
		} else {
			maxChannels = 5;
		}
		this.sounds = new HashMap<>();
		SoundPool pool;
		if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
			pool = new SoundPool(maxChannels, AudioManager.STREAM_MUSIC, 0);
		} else {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			pool = new SoundPool.Builder()
					.setAudioAttributes(attributes)
					.setMaxStreams(maxChannels)
					.build();
		}
		this.soundPool = pool;
		pool.setOnLoadCompleteListener(new SoundLoadListener(this));
	}
}
