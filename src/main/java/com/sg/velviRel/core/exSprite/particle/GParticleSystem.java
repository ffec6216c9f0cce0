package com.sg.velviRel.core.exSprite.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GRes;

/**
 * Makes sprites of a particle effect file (a path under particle/ with its .p). The effect is
 * read once per file and shared by every system made for it.
 */
public class GParticleSystem {
	private static ObjectMap<String, ParticleEffectPool> pools = new ObjectMap<String, ParticleEffectPool>();

	private ParticleEffectPool pool;

	public GParticleSystem(String effectFile, int initialCapacity, int max) {
		pool = pools.get(effectFile);
		if (pool == null) {
			// the one the asset manager holds, else the file with its images beside it
			ParticleEffect effect;
			if (GAssetsManager.isLoaded(GRes.getParticlePath(effectFile))) {
				effect = GAssetsManager.getParticleEffect(effectFile);
			} else {
				FileHandle file = Gdx.files.internal(GRes.getParticlePath(effectFile));
				effect = new ParticleEffect();
				effect.load(file, file.parent());
			}
			pool = new ParticleEffectPool(effect, initialCapacity, max);
			pools.put(effectFile, pool);
		}
	}

	/** Starts an effect at (x, y) in parent; it frees itself when complete. */
	public GParticleSprite create(Group parent, float x, float y) {
		GParticleSprite sprite = GParticleSprite.obtain(pool.obtain());
		sprite.setPosition(x, y);
		parent.addActor(sprite);
		return sprite;
	}
}
