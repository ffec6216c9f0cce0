/*
 * Holds one texture piece of a composite animation, with its own offset, origin, scale and
 * rotation relative to the parent. draw first maps the piece's offset through the parent's
 * position, origin, scale and rotation. It then draws the region with the parent's and piece's
 * scale multiplied and their rotations added.
 */
package com.sg.velviRel.gameLogic.animation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/** 记录动画中一个图块及其位置、原点、缩放与旋转的对象 */
public class XAnimation {
	float originX, originY;
	float x, y;
	float scaleX = 1.0f;
	float scaleY = 1.0f;
	float rotation = 0;
	TextureRegion region;

	public XAnimation(TextureRegion region, float x, float y, float originX, float originY,
			float scaleX, float scaleY, float rotation) {
		this.region = region;
		this.x = x;
		this.y = y;
		this.originX = originX;
		this.originY = originY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.rotation = rotation;
	}

	public XAnimation(TextureRegion region, float x, float y) {
		// The default origin is the region's centre, computed with integer division, so a region
		// 33 pixels wide gets originX 16.
		this(region, x, y, region.getRegionWidth() / 2, region.getRegionHeight() / 2, 1.0f, 1.0f,
				0.0f);
	}

	private Vector2 temp = new Vector2();

	/**
	 * Converts a point in the XAnimation's coordinates to be relative to the
	 * XAnimation's parent.
	 * 
	 * @param localCoords
	 *            要转换的本地坐标
	 */
	public void localToParentCoordinates(Vector2 localCoords, float x, float y, float originX, float originY,
			float scaleX, float scaleY, float rotation) {
		// With no rotation and unit scale, the point is only translated, which skips the
		// trigonometry.
		if (rotation == 0) {

			if (scaleX == 1 && scaleY == 1) {

				localCoords.x += x;

				localCoords.y += y;

			} else {

				// The point is moved into a frame offset by the difference of the two origins,
				// scaled, moved back, then shifted by x: point 10, parent origin 0, own origin 5,
				// scale 2 and x 100 give (10 + 5) * 2 - 5 + 100 = 125.
				localCoords.x = (localCoords.x - originX + this.originX) * scaleX + originX - this.originX + x;

				localCoords.y = (localCoords.y - originY + this.originY) * scaleY + originY - this.originY + y;
			}
		} else {

			final float cos = (float) Math.cos(rotation * MathUtils.degreesToRadians);
			final float sin = (float) Math.sin(rotation * MathUtils.degreesToRadians);

			float tox = localCoords.x - originX + this.originX;
			float toy = localCoords.y - originY + this.originY;

			// Rotation is applied before the per-axis scale, and uses the same origin offsets as
			// the unrotated branch.
			localCoords.x = (tox * cos - toy * sin) * scaleX + originX - this.originX + x;
			localCoords.y = (tox * sin + toy * cos) * scaleY + originY - this.originY + y;
		}
	}

	public void draw(SpriteBatch batch, float parentAlpha, float x, float y, float originX,
			float originY, float scaleX, float scaleY, float rotation) {
		// temp is reused on every draw and overwritten with this piece's offset before being
		// transformed.
		temp.set(this.x, this.y);

		localToParentCoordinates(temp, x, y, originX, originY, scaleX, scaleY, rotation);

		batch.draw(region, temp.x, temp.y, this.originX, this.originY, region.getRegionWidth(),
				region.getRegionHeight(), scaleX * this.scaleX, scaleY * this.scaleY,
				rotation + this.rotation);
	}
}
