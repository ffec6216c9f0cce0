package com.sg.velviRel.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Music and sounds. A name is the file name under sound/ ("button.mp3"); what is not loaded yet is
 * loaded when needed. One music is current at a time. The silence flags keep music and sounds
 * from playing.
 */
public final class GSound {
	private static String musicName;
	private static Music music;
	private static float musicVolume = 1, soundVolume = 1;
	private static boolean musicSilence, soundSilence;
	private static final ObjectMap<String, Sound> sounds = new ObjectMap<String, Sound>();

	private GSound() {
	}

	/** The current music, or null if there is none or it was unloaded meanwhile. */
	private static Music music() {
		if (music != null && !GAssetsManager.isLoaded("sound/" + musicName)) {
			music = null;
			musicName = null;
		}
		return music;
	}

	/** Makes the music current; the one before stops. */
	public static void initMusic(String name) {
		if (music() == null || !name.equals(musicName)) {
			stopMusic();
			music = GAssetsManager.getMusic(name);
			musicName = name;
		}
		music.setVolume(musicVolume);
	}

	/** Plays the current music, looping. */
	public static void playMusic() {
		playMusic(true);
	}

	public static void playMusic(boolean isLooping) {
		if (musicSilence || music() == null) {
			return;
		}
		music.setLooping(isLooping);
		music.play();
	}

	public static void pauseMusic() {
		if (music() != null) {
			music.pause();
		}
	}

	public static void stopMusic() {
		if (music() != null) {
			music.stop();
		}
	}

	public static void unloadMusic(String name) {
		if (name.equals(musicName)) {
			stopMusic();
			music = null;
			musicName = null;
		}
		GAssetsManager.unload("sound/" + name);
	}

	public static void setMusicVolume(float volume) {
		musicVolume = volume;
		if (music() != null) {
			music.setVolume(volume);
		}
	}

	/** true pauses the current music, false plays it again. */
	public static void setMusicSilence(boolean silent) {
		musicSilence = silent;
		if (music() == null) {
			return;
		}
		if (silent) {
			music.pause();
		} else {
			music.play();
		}
	}

	public static void initSound(String name) {
		sounds.put(name, GAssetsManager.getSound(name));
	}

	public static void unloadSound(String name) {
		Sound sound = sounds.remove(name);
		if (sound != null) {
			sound.stop();
		}
		GAssetsManager.unload("sound/" + name);
	}

	/** The sound's id, or -1 if none played (silence, or no such file). */
	public static long playSound(String name) {
		Sound sound = sound(name);
		return sound == null ? -1 : sound.play(soundVolume);
	}

	public static long playLoopSound(String name) {
		Sound sound = sound(name);
		return sound == null ? -1 : sound.loop(soundVolume);
	}

	/** The sound to play, null while sounds are silent or when it cannot be loaded. */
	private static Sound sound(String name) {
		if (soundSilence) {
			return null;
		}
		Sound sound = sounds.get(name);
		if (sound == null) {
			try {
				sound = GAssetsManager.getSound(name);
			} catch (GdxRuntimeException e) {
				Gdx.app.error("GSound", "no sound " + name);
				return null;
			}
			sounds.put(name, sound);
		}
		return sound;
	}

	public static void stopSound() {
		for (Sound sound : sounds.values()) {
			sound.stop();
		}
	}

	public static void stopSound(String name) {
		if (sounds.containsKey(name)) {
			sounds.get(name).stop();
		}
	}

	public static void pauseSound() {
		for (Sound sound : sounds.values()) {
			sound.pause();
		}
	}

	public static void pauseSound(String name) {
		if (sounds.containsKey(name)) {
			sounds.get(name).pause();
		}
	}

	public static void resumeSound() {
		for (Sound sound : sounds.values()) {
			sound.resume();
		}
	}

	public static void resumeSound(String name) {
		if (sounds.containsKey(name)) {
			sounds.get(name).resume();
		}
	}

	/** The volume of the sounds played from now on. */
	public static void setSoundVolume(float volume) {
		soundVolume = volume;
	}

	/** true stops the sounds and keeps new ones from playing. */
	public static void setSoundSilence(boolean silent) {
		soundSilence = silent;
		if (silent) {
			stopSound();
		}
	}

	/** Stops the sounds and forgets them; they stay loaded. */
	public static void clear() {
		stopSound();
		sounds.clear();
	}
}
