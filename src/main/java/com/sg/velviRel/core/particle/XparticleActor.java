/*
 * Wraps one pooled particle effect in a scene2d actor that is itself pooled. getInstance takes an
 * actor from the static pool and gives it a fresh effect. act records the frame time and sends the
 * actor back to the pool once the effect completes. That triggers reset, which frees the effect
 * and removes the actor from its parent.
 */
package com.sg.velviRel.core.particle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ReflectionPool;
import com.sg.velviRel.gameLogic.base.Releasable;

public class XparticleActor extends Actor implements Pool.Poolable, Releasable
{
    /**
     * ReflectionPool builds new actors through the no-argument constructor and keeps up to 100
     * freed ones.
     */
    private static Pool<XparticleActor> xpool = new ReflectionPool<XparticleActor>(XparticleActor.class, 1, 100);

    private ParticleEffectPool.PooledEffect effect;
    private Pool pool;
    /**
     * This is the time the next draw advances the effect by; the tiny start value lets a draw
     * before any act step forward slightly.
     */
    private float delta = 0.000001f;

    public static XparticleActor getInstance(XParticle xParticleEffect) 
    {
        XparticleActor actor = xpool.obtain();
        actor.init(xParticleEffect, xpool);
        return actor;
    }
    
    public static XparticleActor getInstance(String particleName,TextureAtlas atlas)
    {
        return getInstance(XParticle.getInstance(particleName, atlas));
    }

    private void init(XParticle xParticleEffect, Pool pool) 
    {
        this.effect = xParticleEffect.getEffect();
        this.pool = pool;
    }

    public ParticleEffectPool.PooledEffect getEffect() {
        return effect;
    }

    /**
     * Continuous emitters restart instead of finishing, so a looping effect never completes and
     * the actor never frees itself.
     */
    public void setLoop(boolean isLoop) {
        Array<ParticleEmitter> emitters = effect.getEmitters();
        for (ParticleEmitter particleEmitter : emitters) {
            particleEmitter.setContinuous(isLoop);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        this.delta = delta;
        if (effect != null && effect.isComplete()) {
            free();
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        effect.setPosition(getX(), getY());
        // Delta is zeroed after drawing, so a second draw in the same frame does not advance the
        // effect again.
        effect.draw(batch, delta);
        delta = 0f;
    }

    @Override
    public void reset() 
    {
        setColor(Color.WHITE);
        effect.free();
        effect = null;
        remove();
        // clear drops the actor's actions and listeners, so the next user of this pooled actor
        // starts without them.
        clear();
    }

    @Override
    public void free() 
    {
        // Only init sets pool again, so any free call after the first, such as from act on a
        // still-complete effect, does nothing.
        if (pool != null) 
        {
            pool.free(this);
            pool = null;
        }
    }

}
