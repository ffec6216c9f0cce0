/*
 * Keeps one shared source effect and effect pool per particle name in a static map. getInstance
 * builds an entry on the first request for a name and returns the same entry afterwards. getEffect
 * hands out pooled copies for drawing. removeXParticle disposes the entry and drops it from the
 * map, so the next request for that name builds it again.
 */
package com.sg.velviRel.core.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GRes;

/**
 * 描述：按名称缓存的粒子效果，每个效果对应一个效果池
 */
public class XParticle implements Disposable
{
    /**
     * Entries are keyed by effect name and stay until removeXParticle, so every caller asking for
     * the same name shares one pool.
     */
    private static ObjectMap<String, XParticle> xparticles = new ObjectMap<String, XParticle>(0);

    // 用于存储原始数据
    private ParticleEffect effect_src;
    // 对原始数据进行的一个池化处理
    private ParticleEffectPool effectPool;

    private XParticle(String effectFile)
    {
        // Copies an effect already loaded through the asset manager, so that dispose leaves its
        // textures to the manager. Otherwise it loads particle/<name>.p with its images from the
        // particle folder.
        if (GAssetsManager.isLoaded(GRes.getParticlePath(effectFile)))
        {
            this.effect_src = new ParticleEffect(GAssetsManager.getParticleEffect(effectFile));
        }
        else
        {
            this.effect_src = new ParticleEffect();
            this.effect_src.load(Gdx.files.internal("particle/" + effectFile + ".p"), Gdx.files.internal("particle"));
        }
        // The pool starts with room for one effect and keeps at most 100 freed effects; effect_src
        // is the template that each new pooled effect is copied from.
        this.effectPool = new ParticleEffectPool(effect_src, 1, 100);
    }
    
    /**
     * The file is loaded here only when the asset manager does not already hold it, and its images
     * then come from the given atlas instead of the particle folder.
     */
    private XParticle(String effectFile, TextureAtlas atlas)
    {
        if (GAssetsManager.isLoaded(GRes.getParticlePath(effectFile)))
        {
            this.effect_src = new ParticleEffect(GAssetsManager.getParticleEffect(effectFile));
        }
        else
        {
            this.effect_src = new ParticleEffect();
            this.effect_src.load(Gdx.files.internal("particle/" + effectFile + ".p"), atlas);
        }
        this.effectPool = new ParticleEffectPool(effect_src, 1, 100);
    }

    public ParticleEffectPool.PooledEffect getEffect()
    {
        // Each call yields an effect reset to its start; the caller gives it back with free on the
        // pooled effect.
        return effectPool.obtain();
    }

    @Override
    public void dispose()
    {
        // After this, both fields are null, so this instance cannot hand out effects any more.
        effectPool.clear();
        effectPool = null;
        effect_src.dispose();
        effect_src = null;
    }

    public static XParticle getInstance(String name) 
    {
        XParticle particle = xparticles.get(name);
        if (particle == null) 
        {
            particle = new XParticle(name);
            xparticles.put(name, particle);
        }
        return particle;
    }
    
    /**
     * The atlas is used only when the name is not cached yet; if the name was first created
     * through the other overload, that entry is returned unchanged.
     */
    public static XParticle getInstance(String name, TextureAtlas atlas) 
    {
        XParticle particle = xparticles.get(name);
        if (particle == null) 
        {
            particle = new XParticle(name, atlas);
            xparticles.put(name, particle);
        }
        return particle;
    }

    public static void removeXParticle(String name) 
    {
        XParticle particle = xparticles.get(name);
        if (particle != null) 
        {
            particle.dispose();
            xparticles.remove(name);
        }
    }

}
