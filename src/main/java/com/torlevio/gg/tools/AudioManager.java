package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.Vars;

import java.util.HashSet;
import java.util.Set;

/**
 * Delegates the playing of sounds to Sound objects. UI sounds can be triggered from anywhere. Game
 * sounds specify an Entity that acts as the source of the sound. Volume will fade for the sound
 * depending on how far the Entity is from the camera. Also allows quickly changing the music to be
 * played.
 */

public class AudioManager {

	/**
	 * Music fades advance at most once per this many seconds of accumulated delta.
	 */
	private static final float UPDATE_CD = 0.02f;
	/**
	 * Number of update steps a fade takes. A start fade to volume 0.8 rises 0.02 per step over 40
	 * steps.
	 */
	private static final int   STEPS_START = 40;
	private static final int   STEPS_PAUSE = 20;
	private static final int   STEPS_STOP = 20;
	/**
	 * Number of steps spent silent before a started track begins playing.
	 */
	private static final int   STEPS_DELAY = 15;

	public Music menuMusic;
	public Music gameMusic;
	public Music sceneMusic;
	public Music curMusic;

	/**
	 * Every Sound started through playUISound or the internal play helpers is added here, and
	 * nothing in this class removes it.
	 */
	public static Set<Sound> soundsPlaying;

	// Used for storing sounds already played to not play them several times in one tick
	private static Set<String> soundsPlayed;
	// Sounds and music transitions are processed only on every other tick,
	// music transitions additionally no more often than every UPDATE_CD seconds
	private boolean processTick;
	/**
	 * Only deltas from processed ticks are summed, so skipped frames do not count toward
	 * UPDATE_CD.
	 */
	private float timer;
	/**
	 * Each MusicTrans adds itself on construction. It is removed once update() finds it in END.
	 */
	public static Array<MusicTrans> musicTransArray;
	
	private static GG gg;	
	
	// constructor
	public AudioManager(GG gg) {
		processTick = true;
		timer = 0f;
		AudioManager.gg = gg;
		soundsPlayed = new HashSet<>();
		soundsPlaying = new HashSet<>();
		musicTransArray = new Array<>();
	}

	// call this method every frame so fade effect will work on music
	public void update(float delta) {
		processTick = !processTick;
		// Every other call returns here, so the sound dedupe window spans two frames.
		if (!processTick) return;
		soundsPlayed.clear(); // for playing audio in each tick (ui)
		timer += delta;
		if (timer < UPDATE_CD) return;
		timer = 0f;
		// Update all musicTrans objects
		for (int i = 0; i < musicTransArray.size; i++) {
			MusicTrans t = musicTransArray.get(i);
			t.stateMachine.update();
			// Removing by value while indexing forward shifts the next element into slot i, so
			// that element is skipped until the next update.
			if (t.stateMachine.getCurrentState() == MusicFSM.END) // Remove if musicTrans has ended its job
				musicTransArray.removeValue(t, true);
		}
	}

	// ends unfinished transitions, stops previous music and starts given one
	public void startMusic(Music m) {
		// first try to end any unfinished musicTrans objects
		for (int i = 0; i < musicTransArray.size; i++) {
			MusicTrans t = musicTransArray.get(i);
			// Transitions already in STOP are left to keep fading out unless they fade m. All others
			// are ended and their music stopped at once.
			if (t.stateMachine.getCurrentState() != MusicFSM.STOP || t.music == m) {
				t.stateMachine.changeState(MusicFSM.END);
				t.music.stop();
			}
		}
		// stop current music
		if (curMusic != null) {
			// When music is enabled and the track changes, the old track fades out through its own
			// MusicTrans while the new one waits out DELAY.
			if (Vars.Audio.musicEnabled && curMusic != m)
				(new MusicTrans(curMusic)).stopPlaying();
			else
				curMusic.stop();
		}
		// start another one
		if (Vars.Audio.musicEnabled)
			(new MusicTrans(m)).startPlayingLoop(Vars.Audio.musicVolume);
		// set current music
		curMusic = m;
	}

	// stops current music with fade
	public void stopCurrentMusic() {
		if (curMusic != null) {
			for (int i = 0; i < musicTransArray.size; i++) {
				MusicTrans t = musicTransArray.get(i);
				if (t.music == curMusic && t.stateMachine.getCurrentState() != MusicFSM.STOP)
					t.stateMachine.changeState(MusicFSM.END);
			}
			(new MusicTrans(curMusic)).stopPlaying();
		}
		// Cleared right away even while the fade is still running, so resumeCurrentMusic then does
		// nothing.
		curMusic = null;
	}

	// pause music when it's playing now
	public void pauseCurrentMusic() {
		if (curMusic != null)
			(new MusicTrans(curMusic)).startPausing();
	}
	
	// Play current music if there was
	public void resumeCurrentMusic() {
		if (!Vars.Audio.musicEnabled || curMusic == null) return;
		for (int i = 0; i < musicTransArray.size; i++) {
			MusicTrans t = musicTransArray.get(i);
			if (t.music == curMusic && t.stateMachine.getCurrentState() == MusicFSM.PAUSE)
				t.stateMachine.changeState(MusicFSM.END);
		}
		(new MusicTrans(curMusic)).startResuming(Vars.Audio.musicVolume);
	}

	/**
	 * Reapplies looping and volume directly with no fade. When dialogWasClosed is true, only those
	 * settings change and the play state is left as is.
	 */
	public void handleOptionsDialogResult(boolean dialogWasClosed) {
		if (curMusic == null) return;
		curMusic.setLooping(true);
		curMusic.setVolume(Vars.Audio.musicVolume);
		if (dialogWasClosed) return;
		if (Vars.Audio.musicEnabled)
			curMusic.play();
		else
			curMusic.pause();
	}


	/**
	 * Plays a UI sound.
	 *
	 * @param name Name of the Sound object to play
	 */
	public static void playUISound(String name) {
		if (!Vars.Audio.soundEnabled) return;
		// A name already played this window is dropped, so repeated requests within two frames
		// give one playback.
		if(soundsPlayed.contains(name)) return;

		soundsPlayed.add(name);
		Sound snd = gg.assets.getManager().get(name , Sound.class);
		snd.play(Vars.Audio.soundVolume);
		soundsPlaying.add(snd);
	} // playUISound

	/**
	 * Plays a sound based on the distance to the camera.
	 *
	 * @param name Name of the Sound object to play
	 * @param e Entity that is the source of the sound
	 */
	public static void playDistanceSound(String name, Entity e) {
		float scaleVolume = PosUtils.computeVolumeScale(e);
		// Sources whose distance scale is 0.1 or lower are skipped entirely, not played quietly.
		if (scaleVolume > CS.AUDIO.MIN_VOLUME_SCALE) {
			internalPlayScaledSound(name, scaleVolume);
		}
	} // playDistanceSound

	/**
	 * Plays a sound based on the distance to the camera.
	 *
	 * @param name Name of the Sound object to play
	 * @param e Entity that is the source of the sound
	 * @param subVolume the sub volume for changing the sound volume (used for playing volume that
	 *                  changes over time)
	 */
	public static void playDistanceSoundWithChargeFactor(String name, Entity e, float subVolume) {
		float scaleVolume = PosUtils.computeVolumeScale(e);
		if (scaleVolume > CS.AUDIO.MIN_VOLUME_SCALE) {
			// Scaling happens before the clamp, so a small subVolume still yields at least 0.1 of
			// the sound volume.
			internalPlayScaledSound(name, scaleVolume * subVolume);
		}
	} // playDistanceSoundWithChargeFactor

	/**
	 * Plays a sound based on the distance to the camera.
	 *
	 * @param name Name of the Sound object to play
	 * @param e Entity that is the source of the sound
	 * @param pitch Floating point value between 2 and 0.5
	 */
	public static void playDistanceSoundWithPitch(String name, Entity e, float pitch) {
		float scaleVolume = PosUtils.computeVolumeScale(e);
		if (scaleVolume > CS.AUDIO.MIN_VOLUME_SCALE) {
			internalPlayDistanceSoundWithPitch(name, scaleVolume, pitch);
		}
	} // playDistanceSoundWithPitch

	/**
	 * Helper method for playing sounds with a volume scale relative to the distance to the camera.
	 * This also makes sure a sound isn't played twice on the same tick.
	 *
	 * @param name Name of the Sound to play
	 * @param scaleVolume Volume of the sound depending on the distance to the camera.
	 */
	private static void internalPlayScaledSound(String name, float scaleVolume) {
		if (!Vars.Audio.soundEnabled) return;
		if (soundsPlayed.contains(name)) return;

		soundsPlayed.add(name);
		Sound snd = gg.assets.getManager().get(name , Sound.class);
		snd.play(Vars.Audio.soundVolume * clampVolumeScale(scaleVolume));
		soundsPlaying.add(snd);
	} // internalPlayScaledSound

	/**
	 * Helper method for playing sounds with a given pitch
	 *
	 * @param name Name of the Sound to play
	 * @param scaleVolume Volume of the sound depending on the distance to the camera.
	 * @param pitch Floating point value between 2 and 0.5
	 */
	private static void internalPlayDistanceSoundWithPitch(String name, float scaleVolume, float pitch) {
		if (!Vars.Audio.soundEnabled) return;
		if (soundsPlayed.contains(name)) return;

		soundsPlayed.add(name);
		Sound snd = gg.assets.getManager().get(name , Sound.class);
		long soundId = snd.play(Vars.Audio.soundVolume * clampVolumeScale(scaleVolume));
		// Pitch is set on the new instance after it has started. Callers can pre-clamp with
		// clampSoundPitch.
		snd.setPitch(soundId, pitch);
		soundsPlaying.add(snd);
	}


	/**
	 * Obtains a sound object.
	 *
	 * @param name Name of the Sound to obtain
	 */
	public static Sound getSound(String name) {
		return gg.assets.getManager().get(name, Sound.class);
	} // getSound

	/**
	 * Helper method for playing a sound.
	 *
	 * @param snd Sound object to play
	 * @return The soundId that is used to target a particular instance of a sound
	 */
	public static long startSound(Sound snd, float volumeScale) {
		if (Vars.Audio.soundEnabled)
			return snd.play(Vars.Audio.soundVolume * volumeScale);
		// -1 means nothing was started because sounds are disabled.
		return -1;
	}

	public static long loopSound(Sound snd, float volumeScale) {
		if (Vars.Audio.soundEnabled)
			return snd.loop(Vars.Audio.soundVolume * volumeScale);
		return -1;
	}

	/**
	 * Modifies the volume of an instance of a sound.
	 *
	 * @param snd Sound object that plays
	 * @param soundId The id of the instance for a particular sound
	 * @param volume Value between 0 and 1 specifying how loud to play the sound
	 */
	public static void setVolume(Sound snd, long soundId, float volume) {
		snd.setVolume(soundId, Vars.Audio.soundVolume * clampVolumeScale(volume));
	} // setVolume

	/**
	 * Modifies the volume of an instance of a sound. Useful when the sound volume depends on a
	 * distance relative to the camera that goes to zero.
	 *
	 * @param snd Sound object that plays
	 * @param soundId The id of the instance for a particular sound
	 * @param volume Value between 0 and 1 specifying how loud to play the sound
	 */
	public static void setVolumeWithZero(Sound snd, long soundId, float volume) {
		snd.setVolume(soundId, Vars.Audio.soundVolume * clampVolumeScaleWithZero(volume));
	}

	/**
	 * Modifies the pitch of an instance of a sound.
	 *
	 * @param snd Sound object that plays
	 * @param soundId The id of the instance for a particular sound
	 * @param pitch A floating point value between 2 and 0.5
	 */
	public static void setPitch(Sound snd, long soundId, float pitch) {
		snd.setPitch(soundId, pitch);
	}

	/**
	 * Stops a particular sound instance.
	 *
	 * @param snd Sound object to stop
	 * @param soundId The id of the instance for a particular sound
	 */
	public static void stopSound(Sound snd, long soundId) {
		snd.stop(soundId);
	} // stopSound

	/**
	 * Stops playing of a sound object.
	 *
	 * @param snd Sound object to stop
	 */
	public static void stopSounds(Sound snd) {
		snd.stop();
	} // stopSounds

	/**
	 * Helper method for keeping the volume of a sound asset between 0.1 and 1.4.
	 */
	public static float clampVolumeScale(float scaleVolume) {
		return MathUtils.clamp(scaleVolume, CS.AUDIO.MIN_VOLUME_SCALE, CS.AUDIO.MAX_VOLUME_SCALE);
	} // clampVolumeScale

	/**
	 * Sound asset volume range is between 0.1 and 1.4 (or silent).
	 */
	private static float clampVolumeScaleWithZero(float scaleVolume) {
		// Values at or below 0.1 mute the instance instead of being raised to 0.1.
		if (scaleVolume > CS.AUDIO.MIN_VOLUME_SCALE) {
			return clampVolumeScale(scaleVolume);
		}
		return 0f;
	}
	
	/**
	 * Helper method for limiting the minimum and maximum pitch to 0.5 and 2.
	 */
	public static float clampSoundPitch(float pitch) {
		return MathUtils.clamp(pitch, CS.AUDIO.MIN_PITCH, CS.AUDIO.MAX_PITCH);
	}

	/**
	 * Helper class to do fade of music
	 *
	 */

	private static class MusicTrans {
		/**
		 * The state machine runs IDLE, then DELAY or START, STOP, PAUSE or RESUME, then END. Each
		 * instance is used for a single transition.
		 */
		StateMachine<MusicTrans, State<MusicTrans>> stateMachine;
		Music music;
		float curVolume;
		float endVolume;
		float volumeStep;
		int curStep;


		public MusicTrans(Music m) {
			music = m;
			curStep = 0;
			curVolume = endVolume = volumeStep = 0f;
			stateMachine = new DefaultStateMachine<>(this, MusicFSM.IDLE);
			musicTransArray.add(this);
		}

		void startPlayingLoop(float endVolume) {
			this.endVolume = endVolume;
			// The step is taken from the target volume, so the fade length is fixed at 40 steps
			// whatever the target.
			this.volumeStep = endVolume / (float)STEPS_START;
			stateMachine.changeState(MusicFSM.DELAY);
		}

		void stopPlaying() {
			curVolume = music.getVolume();
			// The step is taken from the current volume, so it reaches 0 in about 20 steps from
			// any start level.
			volumeStep = curVolume / (float)STEPS_STOP;
			stateMachine.changeState(MusicFSM.STOP);
		}

		void startPausing() {
			curVolume = music.getVolume();
			volumeStep = curVolume / (float)STEPS_PAUSE;
			stateMachine.changeState(MusicFSM.PAUSE);
		}

		void startResuming(float endVolume) {
			this.endVolume = endVolume;
			this.volumeStep = endVolume / (float)STEPS_START;
			stateMachine.changeState(MusicFSM.RESUME);
		}
	}

	private enum MusicFSM implements State<MusicTrans> {
		IDLE {},

		DELAY {
			@Override
			public void enter(MusicTrans t) {
				t.music.setVolume(0f);
			}

			@Override
			public void update(MusicTrans t) {
				t.curStep++;
				// curStep is used only here. After 15 processed ticks, START begins playback from
				// position 0.
				if (t.curStep >= STEPS_DELAY)
					t.stateMachine.changeState(START);
			}
		},

		START {
			@Override
			public void enter(MusicTrans t) {
				t.music.setPosition(0f);
				t.music.setLooping(true);
				t.music.setVolume(0f);
				t.music.play();
			}

			@Override
			public void update(MusicTrans t) {
				t.curVolume += t.volumeStep;
				if (t.curVolume >= t.endVolume) {
					t.curVolume = t.endVolume;
					t.stateMachine.changeState(END);
				}
				t.music.setVolume(t.curVolume);
			}
		},

		STOP{
			@Override
			public void update(MusicTrans t) {
				t.curVolume -= t.volumeStep;
				// Hitting 0 stops the track, which rewinds it. PAUSE keeps the position instead.
				if (t.curVolume <= 0f) {
					t.curVolume = 0f;
					t.music.stop();
					t.stateMachine.changeState(END);
				}
				t.music.setVolume(t.curVolume);
			}
		},

		PAUSE {
			@Override
			public void update(MusicTrans t) {
				t.curVolume -= t.volumeStep;
				if (t.curVolume <= 0f) {
					t.curVolume = 0f;
					t.music.pause();
					t.stateMachine.changeState(END);
				}
				t.music.setVolume(t.curVolume);
			}
		},

		RESUME {
			@Override
			public void enter(MusicTrans t) {
				t.music.setLooping(true);
				t.music.setVolume(0f);
				t.music.play();
			}

			@Override
			public void update(MusicTrans t) {
				t.curVolume += t.volumeStep;
				if (t.curVolume >= t.endVolume) {
					t.curVolume = t.endVolume;
					t.stateMachine.changeState(END);
				}
				t.music.setVolume(t.curVolume);
			}
		},

		END{};

		@Override
		public void enter(MusicTrans entity) {
		}

		@Override
		public void update(MusicTrans entity) {
		}

		@Override
		public void exit(MusicTrans entity) {
		}

		@Override
		public boolean onMessage(MusicTrans entity, Telegram telegram) {
			return false;
		}

	} // MusicFSM enum

} // class AudioManager
