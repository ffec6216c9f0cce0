/*
 * Draws rectangles from inside a sprite batch's drawing, using one ShapeRenderer shared by all
 * calls and created on first use.
 */
package com.sg.velviRel.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

public final class GShapeTools {
	private static ShapeRenderer renderer;

	private GShapeTools() {
	}

	/**
	 * Draws a rectangle, filled or outlined, from inside an actor's draw: the batch is ended for
	 * it and begun again.
	 */
	public static void drawRectangle(SpriteBatch batch, Color color, float x, float y, float width, float height, boolean filled) {
		if (renderer == null) {
			renderer = new ShapeRenderer();
		}
		// Ending the batch draws its pending sprites first, so the rectangle lands over them.
		batch.end();
		// Blending lets a colour with alpha below 1 show what is beneath.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// Copying both of the batch's matrices puts x and y in the same coordinates the actor
		// draws in, including any group transform.
		renderer.setProjectionMatrix(batch.getProjectionMatrix());
		renderer.setTransformMatrix(batch.getTransformMatrix());
		renderer.begin(filled ? ShapeType.Filled : ShapeType.Line);
		renderer.setColor(color);
		renderer.rect(x, y, width, height);
		renderer.end();
		batch.begin();
	}
}
