package com.sg.velviRel.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/** A group whose children are drawn only inside its clip area. */
public class GClipGroup extends Group {
	private final Rectangle area = new Rectangle();
	private final Rectangle clip = new Rectangle();
	private final Rectangle scissor = new Rectangle();

	/** The area, in the group's own coordinates. */
	public void setClipArea(float x, float y, float width, float height) {
		area.set(x, y, width, height);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		clip.set(area);
		if (isTransform()) {
			applyTransform(batch, computeTransform());
		} else {
			// the children are drawn offset by the group's position
			clip.x += getX();
			clip.y += getY();
		}
		batch.flush();
		ScissorStack.calculateScissors(getStage().getCamera(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
				batch.getTransformMatrix(), clip, scissor);
		if (ScissorStack.pushScissors(scissor)) {
			drawChildren(batch, parentAlpha);
			batch.flush();
			ScissorStack.popScissors();
		}
		if (isTransform()) {
			resetTransform(batch);
		}
	}
}
