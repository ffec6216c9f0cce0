/*
 * A pooled scene2d group that shows one pooled particle effect through a single child element.
 * When transform is on, the group's position, rotation and scale apply to the drawn effect. act
 * runs the child, which only stores the frame time, and frees the group once the effect completes.
 * reset then frees the effect and restores the group's defaults.
 */
package com.sg.velviRel.core.particle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ReflectionPool;

public class XparticleGroup extends Group implements Pool.Poolable {
    private static Pool<XparticleGroup> xpool = new ReflectionPool<XparticleGroup>(XparticleGroup.class, 1, 100);

    private ParticleEffectPool.PooledEffect effect;
    private XParticleActorElement actor;
    private Pool pool;

    public static XparticleGroup getInstance(XParticle xParticleEffect, boolean isTransform) {
        XparticleGroup actor = xpool.obtain();
        actor.initParticleEffect(xParticleEffect, isTransform, xpool);
        return actor;
    }
    
    public static XparticleGroup getInstance(String particleName, TextureAtlas atlas) {
        // Groups made from a name always have transform on.
        return getInstance(XParticle.getInstance(particleName, atlas), true);
    }

    public void initParticleEffect(XParticle xParticleEffect, boolean isTransform, Pool pool) {
        this.pool = pool;
        this.setTransform(isTransform);
        this.effect = xParticleEffect.getEffect();
        // The child survives pooling because reset does not remove children, so it is created once
        // per group and later only receives the new effect.
        if (null == actor) {
            actor = new XParticleActorElement();
            addActor(actor);
        }
        actor.init(effect);
    }

    public ParticleEffectPool.PooledEffect getEffect() {
        return effect;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // A looping effect never completes, so such a group stays out of the pool until free is
        // called directly.
        if (effect.isComplete()) {
            free();
        }
    }

    @Override
    public void reset() {
        effect.free();
        effect = null;
        // Position, rotation and scale return to defaults so a reused group starts untransformed;
        // transform is set again by the next init.
        setPosition(0, 0);
        setRotation(0);
        setScale(1);
        remove();
        clearActions();
        clearListeners();
    }

    public void free() {
        pool.free(this);
    }

    public static class XParticleActorElement extends Actor {
        private ParticleEffectPool.PooledEffect effect;
        private float delta = 0.000001f;

        public void init(ParticleEffectPool.PooledEffect effect) {
            this.effect = effect;
        }

        @Override
        public void act(float delta) {
            // Only the frame time is stored; super.act is not called, so actions added to this
            // element itself do not run.
            this.delta = delta;
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            // The effect is drawn at its own position, not this actor's, and delta is then zeroed
            // so extra draws in one frame do not advance it.
            effect.draw(batch, delta);
            delta = 0f;
        }
    }

}
