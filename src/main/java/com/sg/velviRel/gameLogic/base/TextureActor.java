package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws one region at its own size. The anchor is the point of the region that sits at the
 * actor's position, and the pivot of its scale and rotation.
 */
public class TextureActor extends Actor {
	private TextureRegion region;
	private float anchorX, anchorY;

	public TextureActor(TextureRegion region) {
		this(region, 0, 0);
	}

	public TextureActor(TextureRegion region, float anchorX, float anchorY) {
		setRegion(region, anchorX, anchorY);
	}

	/** Changes the region; the size becomes the region's and the origin the anchor. */
	public void setRegion(TextureRegion region, float anchorX, float anchorY) {
		this.region = region;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		setSize(region.getRegionWidth(), region.getRegionHeight());
		setOrigin(anchorX, anchorY);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(region, getX() - anchorX, getY() - anchorY, getOriginX(), getOriginY(), getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation());
	}
}
