/*
 * Actor that darkens the whole game area with half-transparent black, then draws each registered
 * shape over it with a multiply-add blend so those areas stand out.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GShapeSprite;

public class Mask extends Actor {
	/**
	 * Shapes drawn as brightened areas; addEmpty and removeAllEmpty manage them.
	 */
	private Array<GShapeSprite> empties = new Array<GShapeSprite>();
	private GShapeSprite bg;

	public Mask() {
		bg = new GShapeSprite();
		// Half-transparent black over the whole game area.
		bg.createRectangle(true, 0, 0, GMain.gameWidth, GMain.gameHeight);
		bg.setColor(0, 0, 0, 0.5f);
	}

	public Mask(GShapeSprite... empty) {
		this();
		empties.addAll(empty);
	}

	public void addEmpty(GShapeSprite empty) {
		empties.add(empty);
	}

	public void removeAllEmpty() {
		empties.clear();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		bg.draw(batch, parentAlpha);
		if (empties.size != 0) {
			// The blended result becomes destination times (1 + source), which brightens the
			// dimmed area under each shape.
			Gdx.gl.glBlendFunc(GL20.GL_DST_COLOR, GL20.GL_ONE);
			for (GShapeSprite sprite : empties) {
				sprite.draw(batch, parentAlpha);
			}
			// Restores the usual alpha blending that later draws expect.
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
}
