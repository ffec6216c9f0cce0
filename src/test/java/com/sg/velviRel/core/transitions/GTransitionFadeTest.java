/*
 * Checks a fade from one screen to another. Only the new screen must render from the first frame
 * after the switch. The old screen must be disposed before the new one inits. The fade must stop
 * being drawn after about its 0.3 s length. Probe screens log init and dispose and record which
 * one rendered last, and a proxy over GL20 counts glDrawArrays calls to tell whether the fade was
 * drawn in a frame.
 */
package com.sg.velviRel.core.transitions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.sg.velviRel.TestApp;
import com.sg.velviRel.core.util.GDirectedGame;
import com.sg.velviRel.core.util.GScreen;
import com.sg.velviRel.core.util.GStage;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GTransitionFadeTest {
	private final List<String> log = new ArrayList<String>();
	/**
	 * Set by the last Probe that renders in a frame, and cleared before each frame.
	 */
	private String rendered;
	private int shapes;

	private class Probe extends GScreen {
		private final String name;

		Probe(String name) {
			this.name = name;
		}

		@Override
		public void init() {
			log.add(name + ".init");
		}

		@Override
		public void dispose() {
			log.add(name + ".dispose");
		}

		@Override
		public void render(float delta) {
			super.render(delta);
			rendered = name;
		}
	}

	@Test
	public void fadeEndsOnTheNewScreen() {
		final Probe a = new Probe("a");
		TestApp app = TestApp.start(new GDirectedGame() {
			@Override
			public void create() {
				Gdx.input.setInputProcessor(new InputMultiplexer());
				GStage.init(480, 848, 0, 0, null);
				setScreen(a);
			}
		});
		// One frame brings screen a up before GL calls start being counted.
		app.frame();
		// the fade is the only thing drawn with glDrawArrays (the batch draws indexed)
		final GL20 gl = Gdx.gl20;
		// The proxy counts the call, then forwards it to the real GL20, so drawing still happens.
		Gdx.gl20 = (GL20) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL20.class },
				(p, m, args) -> {
					if (m.getName().equals("glDrawArrays"))
						shapes++;
					return m.invoke(gl, args);
				});
		// A 0.3 s fade, which is about 15 frames at 20 ms each.
		a.setScreen(new Probe("b"), GTransitionFade.init(0.3f));
		// frames 20 ms apart on Robolectric's clock, which libGDX's frame time reads
		float lastFade = -1;
		for (int i = 0; i < 60; i++) {
			shapes = 0;
			rendered = null;
			app.frame();
			assertEquals("b", rendered);
			if (shapes > 0)
				lastFade = i * 0.02f;
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		}
		// a is disposed before b inits, and each of these is called only once.
		assertEquals(Arrays.asList("a.init", "a.dispose", "b.init"), log);
		// drawn over b's frames for about its duration, then no more
		assertTrue("last fade at " + lastFade, lastFade > 0.2f && lastFade < 0.45f);
		// The last frame comes about 1.18 s in and must draw no fade.
		assertEquals(0, shapes);
	}
}
