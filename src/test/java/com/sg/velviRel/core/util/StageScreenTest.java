/*
 * Checks GStage's layer stack and update services, and how GScreen changes screens: dispose the
 * old screen, load the new one's assets, then init it. Probe screens log loadAssets, init and
 * dispose into a shared list, and init records whether the texture queued in loadAssets is already
 * loaded. Each test starts a TestGame on probe a, runs one frame and disposes the game afterwards.
 * A change asked for with setScreen or loadScreen only takes effect in a later frame, so the tests
 * call app.frame() between the request and the check.
 */
package com.sg.velviRel.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.sg.velviRel.TestApp;
import com.sg.velviRel.gameLogic.base.AdditiveGroup;

@RunWith(RobolectricTestRunner.class)
public class StageScreenTest {
	private final List<String> log = new ArrayList<String>();
	private TestGame game;
	private TestApp app;

	/** Logs its steps; its loadAssets queues a texture, init notes whether it is loaded. */
	private class Probe extends GScreen {
		private final String name, texture;

		Probe(String name, String texture) {
			this.name = name;
			this.texture = texture;
		}

		@Override
		public void loadAssets() {
			log.add(name + ".loadAssets");
			GAssetsManager.loadTexture(texture);
		}

		@Override
		public void init() {
			// ' loaded' is added only when the key texture/ plus the path is loaded at the moment
			// init runs.
			log.add(name + ".init" + (GAssetsManager.isLoaded("texture/" + texture) ? " loaded" : ""));
		}

		@Override
		public void dispose() {
			log.add(name + ".dispose");
		}
	}

	private Probe start() {
		Probe a = new Probe("a", "loading/BG.png");
		game = new TestGame(a);
		app = TestApp.start(game);
		// One frame, so that a has gone through loadAssets and init before the test goes on.
		app.frame();
		return a;
	}

	@After
	public void stop() {
		game.dispose();
	}

	@Test
	public void layersStackInOrder() {
		start();
		Group root = GStage.getStageLayer();
		// Bottom to top, the order the layers must have as children of the stage root.
		GLayer[] layers = { GLayer.bottom, GLayer.map, GLayer.sprite, GLayer.effect, GLayer.ui, GLayer.additive,
				GLayer.top };
		assertEquals(layers.length, root.getChildren().size);
		for (int i = 0; i < layers.length; i++) {
			assertSame(GStage.getLayer(layers[i]), root.getChildren().get(i));
		}
		assertTrue(GStage.getLayer(GLayer.additive) instanceof AdditiveGroup);
		// the same spot on every layer: a touch finds the highest layer's actor first
		for (GLayer layer : layers) {
			// Each actor covers the whole 480 x 848 stage, so every one lies under the point that
			// is hit.
			Actor actor = new Actor();
			actor.setBounds(0, 0, 480, 848);
			actor.setName(layer.name());
			GStage.addToLayer(layer, actor);
		}
		Stage stage = root.getStage();
		for (int i = layers.length - 1; i >= 0; i--) {
			// hit with touchable true returns the topmost actor; removing it exposes the next
			// layer down, so the loop goes from top to bottom.
			Actor hit = stage.hit(240, 424, true);
			assertEquals(layers[i].name(), hit.getName());
			hit.remove();
		}
	}

	@Test
	public void clearStageKeepsLayersAndUpdateServices() {
		Probe a = start();
		final int[] runs = { 0 };
		// This service returns false, and the later counts show it stays registered and runs on
		// every frame.
		GStage.registerUpdateService("count", new GStage.GUpdateService() {
			@Override
			public boolean update(float delta) {
				runs[0]++;
				return false;
			}
		});
		GStage.addToLayer(GLayer.top, new Actor());
		GStage.clearStage();
		// clearStage empties all 7 layers but leaves the layers themselves on the root.
		assertEquals(7, GStage.getStageLayer().getChildren().size);
		for (GLayer layer : GLayer.values()) {
			assertEquals(0, GStage.getLayer(layer).getChildren().size);
		}
		app.frame();
		// One frame gives one run, so the service survived clearStage.
		assertEquals(1, runs[0]);
		// a screen change clears the stage as well
		a.setScreen(new Probe("b", "loading/BG.png"));
		app.frame();
		app.frame();
		// Two more frames across a screen change take the count from 1 to 3, so the change kept
		// the service too.
		assertEquals(3, runs[0]);
	}

	@Test
	public void screenChangeDisposesOldAndPreparesNew() {
		Probe a = start();
		// a's texture was already loaded when its init ran.
		assertEquals(Arrays.asList("a.loadAssets", "a.init loaded"), log);
		log.clear();
		GStage.addToLayer(GLayer.ui, new Actor());
		a.setScreen(new Probe("b", "loading/egame_logo.png"));
		assertTrue(log.isEmpty()); // at the start of the next frame
		app.frame();
		// Within that one frame, the old screen is disposed first, then b queues its texture and
		// inits with it loaded.
		assertEquals(Arrays.asList("a.dispose", "b.loadAssets", "b.init loaded"), log);
		// The ui actor is gone, because the screen change cleared the stage.
		assertEquals(0, GStage.getLayer(GLayer.ui).getChildren().size);
	}

	@Test
	public void loadScreenLoadsOnceThenInits() {
		Probe a = start();
		log.clear();
		a.loadScreen(new Probe("b", "loading/egame_logo.png"), null, null);
		app.frame();
		// After one frame b has queued its texture, but init has not run yet because the load is
		// still going.
		assertEquals(Arrays.asList("a.dispose", "b.loadAssets"), log);
		// the texture loads on libGDX's loader thread: up to 30 s on a busy machine
		for (long end = System.nanoTime() + 30000000000L; log.size() < 3 && System.nanoTime() < end;) {
			app.frame();
		}
		// One more frame after init is logged, so a second loadAssets or init would show up in the
		// list.
		app.frame();
		assertEquals(Arrays.asList("a.dispose", "b.loadAssets", "b.init loaded"), log);
	}

	@Test
	public void loadScreenEndsAfterItsLoad() {
		Probe a = start();
		log.clear();
		LoadScreen.LoadingActor actor = new LoadScreen.LoadingActor();
		// The log must show the task's begin, then load, then end, all after a is disposed.
		a.setScreen(new LoadScreen(new LoadScreen.LoadTask() {
			public void load() {
				log.add("load");
			}

			public void begin() {
				log.add("begin");
			}

			public void end() {
				log.add("end");
			}
		}, actor));
		// the load runs on the screen's own thread
		for (long end = System.nanoTime() + 30000000000L; !log.contains("end") && System.nanoTime() < end;) {
			app.frame();
		}
		app.frame();
		// Only the first four entries are compared.
		assertEquals(Arrays.asList("a.dispose", "begin", "load", "end"), log.subList(0, 4));
		// The loading actor is marked completed once the load is through.
		assertTrue(actor.isCompleted);
	}
}
