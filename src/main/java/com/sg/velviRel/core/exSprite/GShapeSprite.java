package com.sg.velviRel.core.exSprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * A rectangle or a circle in the actor's colour, placed relative to the actor's position. It is
 * drawn with a ShapeRenderer between batch.end and batch.begin and sets no blend function, so the
 * one in force (Mask's) holds. A point inside the shape hits the actor.
 */
public class GShapeSprite extends Actor {
	private static ShapeRenderer renderer;

	private boolean filled, circle;
	private float shapeX, shapeY, shapeW, shapeH; // a circle: centre shapeX, shapeY and radius shapeW

	/** Replaces the shape. */
	public void createRectangle(boolean filled, float x, float y, float w, float h) {
		this.filled = filled;
		circle = false;
		shapeX = x;
		shapeY = y;
		shapeW = w;
		shapeH = h;
	}

	/** Replaces the shape. */
	public void createCircle(boolean filled, float cx, float cy, float r) {
		this.filled = filled;
		circle = true;
		shapeX = cx;
		shapeY = cy;
		shapeW = r;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (renderer == null)
			renderer = new ShapeRenderer();
		batch.end();
		// end() turned blending off; the blend function is left as it is
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.setProjectionMatrix(batch.getProjectionMatrix());
		renderer.setTransformMatrix(batch.getTransformMatrix());
		renderer.begin(filled ? ShapeType.Filled : ShapeType.Line);
		Color c = getColor();
		renderer.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		if (circle)
			renderer.circle(getX() + shapeX, getY() + shapeY, shapeW);
		else
			renderer.rect(getX() + shapeX, getY() + shapeY, shapeW, shapeH);
		renderer.end();
		batch.begin();
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && getTouchable() != Touchable.enabled)
			return null;
		if (circle)
			return (x - shapeX) * (x - shapeX) + (y - shapeY) * (y - shapeY) <= shapeW * shapeW ? this : null;
		return x >= shapeX && x < shapeX + shapeW && y >= shapeY && y < shapeY + shapeH ? this : null;
	}
}
