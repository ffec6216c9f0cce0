package com.sg.velviRel.core.util;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.sg.velviRel.core.transitions.GTransition;

/**
 * The application: runs the current screen on the GStage. A screen change asked for during a frame
 * happens at the start of the next one; while one waits, other requests are ignored.
 */
public abstract class GDirectedGame implements ApplicationListener {
	static GDirectedGame game;

	private GScreen screen;
	private GScreen nextScreen;
	private GTransition nextTransition;
	private boolean nextLoadAssets;
	private GTransition transition;
	private float transitionTime;
	private InputAdapter screenInput;

	public GDirectedGame() {
		game = this;
	}

	public void setScreen(GScreen screen) {
		setScreen(screen, null);
	}

	/** Changes to the screen, then draws the transition over its first frames. */
	public void setScreen(GScreen screen, GTransition transition) {
		setScreen(screen, transition, true);
	}

	/** loadAssets false: the screen's assets were queued and loaded already (GScreen.loadScreen). */
	void setScreen(GScreen screen, GTransition transition, boolean loadAssets) {
		if (nextScreen != null) {
			return;
		}
		nextScreen = screen;
		nextTransition = transition;
		nextLoadAssets = loadAssets;
	}

	private void changeScreen() {
		if (screenInput == null) {
			// touches that no actor handled go to the screen: after the stage in the multiplexer
			screenInput = new InputAdapter() {
				@Override
				public boolean touchDown(int screenX, int screenY, int pointer, int button) {
					return screen != null && screen.gTouchDown(screenX, screenY, pointer, button);
				}

				@Override
				public boolean touchUp(int screenX, int screenY, int pointer, int button) {
					if (screen != null) {
						screen.gTouchUp(screenX, screenY, pointer, button);
					}
					return false;
				}
			};
			((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(screenInput);
		}
		GScreen next = nextScreen;
		nextScreen = null;
		if (screen != null) {
			screen.dispose();
		}
		screen = null;
		GStage.clearStage();
		if (nextLoadAssets) {
			next.loadAssets();
			GAssetsManager.finishLoading();
		}
		next.init();
		screen = next;
		transition = nextTransition;
		transitionTime = 0;
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		if (nextScreen != null) {
			changeScreen();
		}
		GStage.act(delta);
		if (screen != null) {
			screen.render(delta);
		}
		GStage.draw();
		if (transition != null) {
			// drawn over the stage with the stage's camera, the batch begun
			SpriteBatch batch = GStage.getBatch();
			batch.begin();
			transition.render(batch, Math.min(1, transitionTime / transition.getDuration()));
			batch.end();
			transitionTime += delta;
			if (transitionTime >= transition.getDuration()) {
				transition = null;
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		GStage.resize(width, height);
	}

	@Override
	public void pause() {
		if (screen != null) {
			screen.pause();
		}
	}

	@Override
	public void resume() {
		if (screen != null) {
			screen.resume();
		}
	}

	@Override
	public void dispose() {
		if (screen != null) {
			screen.dispose();
			screen = null;
		}
		GStage.dispose();
		GSound.clear();
		GAssetsManager.dispose();
	}
}
