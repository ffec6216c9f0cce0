/*
 * Actor that stretches a nine-patch over its bounds, plus a helper that builds a nine-patch from a
 * texture region.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class NinePatchActor extends Actor {
	private NinePatch ninePatch;

	public NinePatchActor(NinePatch ninePatch, float x, float y, float w, float h) {
		setBounds(x, y, w, h);
		this.ninePatch = ninePatch;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		ninePatch.draw(batch, getX(), getY(), getWidth(), getHeight());
	}

	public static NinePatch createNinePatch(TextureRegion region, int left, int right, int top, int bottom) {
		// The patch is built from the vertically flipped region; flipping it back leaves the
		// caller's region as it was.
		region.flip(false, true);
		NinePatch ninePatch = new NinePatch(region, left, right, top, bottom);
		region.flip(false, true);
		return ninePatch;
	}
}
