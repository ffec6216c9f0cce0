/*
 * Draws a texture region at the region's pixel size, scaled and rotated about its centre, and
 * gives press feedback. Touching down stops Util.autoScale for this button, sets the scale to 0.9
 * and alpha to 0.8; releasing calls Util.autoScale again and restores alpha to 1.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.sg.velviRel.gameLogic.Util;

public class TextureButton extends Actor {
	protected TextureRegion region;
	protected int imgw;
	protected int imgh;

	public TextureButton(TextureRegion region) {
		setRegion(region);

		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Util.autoScaleStop(TextureButton.this);
				TextureButton.this.setScale(0.9f);
				TextureButton.this.getColor().a = 0.8f;
				// Returning true claims the touch so the listener also receives touchUp.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Util.autoScale(TextureButton.this);
				TextureButton.this.getColor().a = 1.0f;
			}
		});
		Util.autoScale(this);
	}

	/**
	 * The region must be non-null; integer halving puts a 75x40 region's origin at (37, 20).
	 */
	public void setRegion(TextureRegion region) {
		this.region = region;
		imgw = region.getRegionWidth();
		imgh = region.getRegionHeight();
		setOrigin(imgw / 2, imgh / 2);
		setSize(imgw, imgh);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		// Draws with imgw and imgh, so a later setSize does not change the drawn size.
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), imgw, imgh, getScaleX(), getScaleY(),
				getRotation());
	}
}
