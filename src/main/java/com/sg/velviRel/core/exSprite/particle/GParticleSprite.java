package com.sg.velviRel.core.exSprite.particle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.sg.velviRel.gameLogic.base.Releasable;

/**
 * One running particle effect at the actor's position. A scale other than 1 (setScaleY(-1) mirrors
 * it) applies around that position.
 */
public class GParticleSprite extends Actor implements Pool.Poolable, Releasable {
	private static Pool<GParticleSprite> pool = new Pool<GParticleSprite>() {
		@Override
		protected GParticleSprite newObject() {
			return new GParticleSprite();
		}
	};
	private static Matrix4 old = new Matrix4(), transform = new Matrix4();

	private PooledEffect effect;
	/** Time the next draw advances; draw zeroes it so a second draw does not advance again. */
	private float delta;

	private GParticleSprite() {
	}

	static GParticleSprite obtain(PooledEffect effect) {
		GParticleSprite sprite = pool.obtain();
		sprite.effect = effect;
		effect.start();
		return sprite;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		this.delta = delta;
		if (effect != null && effect.isComplete())
			free();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		effect.setPosition(getX(), getY());
		if (getScaleX() != 1 || getScaleY() != 1) {
			old.set(batch.getTransformMatrix());
			transform.set(old).translate(getX(), getY(), 0).scale(getScaleX(), getScaleY(), 1)
					.translate(-getX(), -getY(), 0);
			batch.setTransformMatrix(transform);
			effect.draw(batch, delta);
			batch.setTransformMatrix(old);
		} else {
			effect.draw(batch, delta);
		}
		delta = 0;
	}

	/** Detaches the sprite and gives its effect back; a second call does nothing. */
	@Override
	public void free() {
		if (effect != null)
			pool.free(this);
	}

	@Override
	public void reset() {
		effect.free();
		effect = null;
		remove();
		clear();
		setColor(Color.WHITE);
		setScale(1);
	}
}
