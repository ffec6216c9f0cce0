package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.core.util.GShapeTools;

/**
 * Fills its bounds with its colour: dimming overlays, and with alpha 0 invisible touch blockers.
 */
public class ShapeActor extends Actor {
	private final Color drawColor = new Color();

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color color = getColor();
		drawColor.set(color.r, color.g, color.b, color.a * parentAlpha);
		GShapeTools.drawRectangle(batch, drawColor, getX(), getY(), getWidth(), getHeight(), true);
	}
}
