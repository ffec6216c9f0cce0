/*
 * Fades the new screen in from black by covering the whole view each frame with a black rectangle
 * whose opacity falls as alpha rises. Instances come from init, which sets the duration, and all
 * of them share one ShapeRenderer created on the first render.
 */
package com.sg.velviRel.core.transitions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Matrix4;

/**
 * The new screen fades in from black.
 */
public class GTransitionFade extends GTransition {
	private static ShapeRenderer renderer;
	private static Matrix4 view = new Matrix4(); // identity: -1..1 covers the whole view

	private float duration;

	public static GTransitionFade init(float duration) {
		GTransitionFade fade = new GTransitionFade();
		fade.duration = duration;
		return fade;
	}

	@Override
	public float getDuration() {
		return duration;
	}

	/** Covers the view with black at opacity 1 - alpha. */
	@Override
	public void render(SpriteBatch batch, float alpha) {
		if (renderer == null)
			renderer = new ShapeRenderer();
		// The caller's batch must be ended so shapes can draw; it is begun again at the end
		// because the caller ends it after render returns.
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		renderer.setProjectionMatrix(view);
		renderer.identity();
		renderer.begin(ShapeType.Filled);
		// Opacity is 1 minus alpha, so alpha 0.25 leaves the black at 0.75 opacity.
		renderer.setColor(0, 0, 0, 1 - alpha);
		renderer.rect(-1, -1, 2, 2);
		renderer.end();
		batch.begin();
	}
}
