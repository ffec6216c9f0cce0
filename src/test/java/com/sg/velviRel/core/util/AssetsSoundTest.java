/*
 * Exercises GAssetsManager and GSound inside a running TestGame: getters that load on demand,
 * progress reports while a queue loads, unloading whether or not an asset is loaded, and the music
 * and sound silence flags. Each test starts a game whose screen does nothing, runs one frame and
 * disposes the game afterwards. Loaded keys carry a prefix for their kind: texture/ for textures,
 * sound/ for sounds and animation/ for game data, while callers pass the path without it.
 */
package com.sg.velviRel.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.sg.velviRel.TestApp;

@RunWith(RobolectricTestRunner.class)
public class AssetsSoundTest {
	private TestGame game;

	@Before
	public void start() {
		game = new TestGame(new GScreen() {
			@Override
			public void init() {
			}

			@Override
			public void dispose() {
			}
		});
		// One frame after create, so the game has rendered once before a test uses the asset
		// manager.
		TestApp.start(game).frame();
	}

	@After
	public void stop() {
		game.dispose();
	}

	@Test
	public void gettersLoadOnDemand() {
		// The getter is given the path without texture/, but isLoaded needs the full key.
		assertFalse(GAssetsManager.isLoaded("texture/loading/egame_logo.png"));
		TextureRegion region = GAssetsManager.getTextureRegion("loading/egame_logo.png");
		assertTrue(GAssetsManager.isLoaded("texture/loading/egame_logo.png"));
		assertTrue(region.getRegionWidth() > 0);
		assertTrue(region.isFlipY());
		// game data: the loader gets the bare name, the key is "animation/"+name
		final String[] asked = { null };
		// Whatever the loader returns is what getGameData returns, here Boolean true.
		Object data = GAssetsManager.getGameData("rabbit", new GAssetsManager.GDataAssetLoad() {
			@Override
			public Object load(String fileName, FileHandle file) {
				asked[0] = fileName;
				return true;
			}
		});
		assertEquals("rabbit", asked[0]);
		assertEquals(true, data);
		assertTrue(GAssetsManager.isLoaded("animation/rabbit"));
	}

	@Test
	public void reportsProgressWhileTheQueueLoads() throws InterruptedException {
		// The assets are only queued here; the asserts show nothing is loaded and progress reads 0
		// until update is called.
		GAssetsManager.loadTexture("loading/BG.png");
		GAssetsManager.loadSound("buttonstart.ogg");
		assertFalse(GAssetsManager.isFinished());
		assertEquals(0, GAssetsManager.getProgress(), 0);
		boolean between = false;
		// a texture loads partly on the loader's own thread: give it time
		for (long end = System.currentTimeMillis() + 30000; !GAssetsManager.update() && System.currentTimeMillis() < end;) {
			float progress = GAssetsManager.getProgress();
			// between becomes true if any step reports progress strictly between 0 and 1, so the
			// progress must move asset by asset rather than jump from 0 to 1.
			between |= progress > 0 && progress < 1;
			// The 1 ms sleep gives the loader thread time to run, and the 30 s limit keeps a slow
			// machine from hanging the test.
			Thread.sleep(1);
		}
		assertTrue(between);
		assertTrue(GAssetsManager.isFinished());
		assertEquals(1, GAssetsManager.getProgress(), 0);
		assertTrue(GAssetsManager.isLoaded("texture/loading/BG.png"));
		assertTrue(GAssetsManager.isLoaded("sound/buttonstart.ogg"));
	}

	@Test
	public void unloadingWhatIsNotLoadedDoesNothing() {
		// None of these is loaded yet, so each unload must return without throwing.
		GAssetsManager.unloadTexture("loading/BG.png");
		GAssetsManager.unloadTextureAtlas("ui.pack");
		GAssetsManager.unloadParticleEffect("unlock.p");
		GAssetsManager.unload("sound/cg11.ogg");
		GAssetsManager.unload("rabbit");
		// what is loaded goes: a key as given, or game data by its bare name
		GAssetsManager.getTextureRegion("loading/BG.png");
		GAssetsManager.getGameData("rabbit", new GAssetsManager.GDataAssetLoad() {
			@Override
			public Object load(String fileName, FileHandle file) {
				return true;
			}
		});
		// A texture is unloaded by its full key with the prefix, and game data by its bare name,
		// even though isLoaded checks it as animation/rabbit.
		GAssetsManager.unload("texture/loading/BG.png");
		GAssetsManager.unload("rabbit");
		assertFalse(GAssetsManager.isLoaded("texture/loading/BG.png"));
		assertFalse(GAssetsManager.isLoaded("animation/rabbit"));
	}

	@Test
	public void silenceFlagsStopPlay() {
		// Silence is set before the music starts, so playMusic leaves it stopped; switching
		// silence off starts it at once, and switching it on again stops it.
		GSound.setMusicSilence(true);
		GSound.initMusic("gamestartbgm.ogg");
		Music music = GAssetsManager.getMusic("gamestartbgm.ogg");
		GSound.playMusic();
		assertFalse(music.isPlaying());
		GSound.setMusicSilence(false);
		assertTrue(music.isPlaying());
		GSound.setMusicSilence(true);
		assertFalse(music.isPlaying());

		GSound.setSoundSilence(true);
		// While sound is silenced, playSound returns -1; once it is not, the result must be any
		// other value.
		assertEquals(-1, GSound.playSound("buttonstart.ogg"));
		GSound.setSoundSilence(false);
		assertTrue(GSound.playSound("buttonstart.ogg") != -1);
	}
}
