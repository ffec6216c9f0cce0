package com.sg.velviRel.core.util;

import com.badlogic.gdx.Gdx;
import com.sg.velviRel.core.transitions.GTransition;

/**
 * A screen of the game. On a change GDirectedGame disposes the old screen, clears the stage, runs
 * loadAssets of the new one (its queued assets are loaded before init) and then init. dispose is
 * the "leave" hook: a screen may be entered again later.
 */
public abstract class GScreen {

	/** Builds the screen on the cleared stage. */
	public abstract void init();

	/** Leaves the screen. */
	public abstract void dispose();

	/** Queues the screen's assets. */
	public void loadAssets() {
	}

	/** Runs once a frame, after the stage has acted and before it is drawn. */
	public void render(float delta) {
		run(delta);
	}

	public void run(float delta) {
	}

	public void pause() {
	}

	public void resume() {
	}

	/** A touch that no actor handled, in screen coordinates. */
	public boolean gTouchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public void gTouchUp(int screenX, int screenY, int pointer, int button) {
	}

	public void setScreen(GScreen screen) {
		GDirectedGame.game.setScreen(screen);
	}

	public void setScreen(GScreen screen, GTransition transition) {
		GDirectedGame.game.setScreen(screen, transition);
	}

	/**
	 * Shows a LoadScreen with the actor while the screen's assets load, then changes to the screen
	 * with the transition.
	 */
	public void loadScreen(final GScreen screen, final GTransition transition, LoadScreen.LoadingActor actor) {
		setScreen(new LoadScreen(new LoadScreen.LoadTask() {
			private boolean ended;

			@Override
			public void load() {
			}

			@Override
			public void begin() {
				screen.loadAssets();
			}

			@Override
			public void end() {
				// LoadScreen calls this every frame once loading is done
				if (!ended) {
					ended = true;
					GDirectedGame.game.setScreen(screen, transition, false);
				}
			}
		}, actor));
	}

	public static boolean isKeyPressed(int keycode) {
		return Gdx.input.isKeyPressed(keycode);
	}
}
