package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

/**
 * A pooled actor drawing one region centred on its position, e.g. an icon flying to the UI. free
 * (CustomActions.FreeActor) gives it back to the pool.
 */
public class PooledActor extends Actor implements Releasable {
	private static final Pool<PooledActor> pool = new Pool<PooledActor>() {
		@Override
		protected PooledActor newObject() {
			return new PooledActor();
		}
	};

	private TextureRegion region;
	private boolean free;

	public static PooledActor getInstance(TextureRegion region) {
		PooledActor actor = pool.obtain();
		actor.free = false;
		actor.region = region;
		actor.setSize(region.getRegionWidth(), region.getRegionHeight());
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
		actor.setScale(1);
		actor.setRotation(0);
		actor.setColor(Color.WHITE);
		actor.setVisible(true);
		actor.clear();
		return actor;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(region, getX() - getOriginX(), getY() - getOriginY(), getOriginX(), getOriginY(), getWidth(),
				getHeight(), getScaleX(), getScaleY(), getRotation());
	}

	/** Removes it and returns it to the pool; once only, however often it is called. */
	@Override
	public void free() {
		if (free) {
			return;
		}
		free = true;
		remove();
		clearActions();
		pool.free(this);
	}
}
