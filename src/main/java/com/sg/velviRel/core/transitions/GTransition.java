package com.sg.velviRel.core.transitions;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * How GDirectedGame.setScreen(screen, transition) brings the new screen in: each frame for
 * getDuration() seconds, after the stage has drawn, render is called with the batch begun.
 */
public abstract class GTransition {
	public abstract float getDuration();

	/** Drawn over the new screen's frame; alpha runs from 0 to 1 over the duration. */
	public abstract void render(SpriteBatch batch, float alpha);
}
