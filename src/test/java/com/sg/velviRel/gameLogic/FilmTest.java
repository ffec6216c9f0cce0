/*
 * Starts a fresh install, makes a save from the loading screen and follows the film through its
 * three clips. It reads GSound's private static fields musicName, music and sounds by reflection.
 * Three of its sounds are swapped for proxies that record each play, so their order can be checked
 * once the map is reached. Particles are counted down the ui layer's actor tree: one during the
 * second clip, none by the third. The save file sg_game_sc_0 must be absent during the film and
 * present once RankChoose is the screen.
 */
package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The first install's film: three clips, each with its music, its frames' sounds and particles. */
@RunWith(RobolectricTestRunner.class)
public class FilmTest {

	@Test
	public void theFilmPlaysItsClipsThenTheMapWithTheSaveWritten() throws Exception {
		Player p = Player.start();
		p.untilScreen(Loading.class);
		p.tap("loading/chuangjian.png");
		p.tap("xxx");
		p.tap("start");
		p.see("loading/tgbutton.png");
		assertEquals("cg11.ogg", get("musicName"));
		assertTrue(((Music) get("music")).isPlaying());
		// Swapped in before the second clip starts, so every play of these three names is
		// recorded.
		List<String> cast = cast("jingya.ogg", "killboss.ogg", "bosslaugh.ogg");
		p.until("the second clip", () -> "cg22.ogg".equals(get("musicName")));
		p.until("its frame's particle", () -> particles(GStage.getLayer(GLayer.ui)) == 1);
		p.until("the third clip", () -> "cg33.ogg".equals(get("musicName")));
		p.until("the particle taken off", () -> particles(GStage.getLayer(GLayer.ui)) == 0);
		assertFalse(Gdx.files.local("sg_game_sc_0").exists());

		p.untilScreen(RankChoose.class);
		assertEquals(Arrays.asList("jingya.ogg", "killboss.ogg", "bosslaugh.ogg"), cast);
		assertEquals("gamestartbgm.ogg", get("musicName"));
		assertTrue(Gdx.files.local("sg_game_sc_0").exists());
	}

	/**
	 * The fields are static, so get(null) needs no instance; reflection failures become unchecked
	 * so lambdas can call this.
	 */
	private static Object get(String field) {
		try {
			Field f = GSound.class.getDeclaredField(field);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The sounds played of those named, in order. */
	@SuppressWarnings("unchecked")
	private static List<String> cast(String... names) {
		List<String> played = new ArrayList<String>();
		for (final String name : names) {
			// A dynamic proxy stands in for libGDX's Sound: a call to play records the name, and
			// the other calls do nothing.
			Sound sound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class },
					(proxy, method, args) -> {
						if (method.getName().equals("play")) {
							played.add(name);
						}
						// play and loop return a long sound id, and null cannot unbox to long, so
						// those get 0L; void methods get null.
						return method.getReturnType() == long.class ? 0L : null;
					});
			((ObjectMap<String, Sound>) get("sounds")).put(name, sound);
		}
		// Empty when returned; it fills as the film plays and is compared whole at the end.
		return played;
	}

	private static int particles(Group group) {
		int n = 0;
		for (Actor a : group.getChildren()) {
			// An XparticleActor counts 1, a nested Group adds its own children's count, and any
			// other actor adds 0.
			n += a instanceof XparticleActor ? 1 : a instanceof Group ? particles((Group) a) : 0;
		}
		return n;
	}
}
