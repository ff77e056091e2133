/*
 * Static registry with one ParticleEffectPool per ParticlesType, looked up by the type's ordinal,
 * so the pools must be added in the enum's declaration order. load clears the registry, loads each
 * effect file under particles/ with the given atlas, and then pre-fills every pool. load must run
 * before any getEffect call.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.ecs.data.ParticlesType;

public class ParticlesTool {

    private final static String PARTICLES_DIR = "particles/";
    private static final Array<ParticleEffectPool> effectsPool = new Array<>();


    public static void load(TextureAtlas atlas) {
        // Clearing first lets load run again without appending a second set of pools, which would
        // break the ordinal lookup.
        effectsPool.clear();

        loadEffects( atlas );

        //fill to initialPoolSize
        Array<ParticleEffectPool.PooledEffect> effects = new Array<>();
        for (ParticlesType particlesType : ParticlesType.values()) {
            // All effects are obtained before any is freed, so the pool has to create
            // initialPoolSize separate instances; freeing each one immediately would reuse a
            // single instance.
            for (int j = 0; j < particlesType.initialPoolSize; ++j) {
                effects.add( getEffect(particlesType) );
            } //j initPoolSize
            for (int j = 0; j < particlesType.initialPoolSize; ++j) {
                effects.get(j).free();
            } //j initPoolSize
            effects.clear();
        }

    }//load



    private static void loadEffects(TextureAtlas atlas) {
        for (ParticlesType particlesType : ParticlesType.values()) {
            //create particle effect
            ParticleEffect particleEffect = new ParticleEffect();
            particleEffect.load( Gdx.files.internal(PARTICLES_DIR + particlesType.file), atlas );
            // The effect is scaled by 0.006, so a size of 100 in the effect file becomes 0.6.
            particleEffect.scaleEffect(0.006f);
            //create particle pool for the effect
            ParticleEffectPool particleEffectPool = new ParticleEffectPool(
                    particleEffect,
                    particlesType.initialPoolSize,
                    particlesType.maxPoolSize);
            effectsPool.add( particleEffectPool );
        } //effects

    } //loadEffects


    public static ParticleEffectPool.PooledEffect getEffect(Vector2 spawnPosition, ParticlesType particlesType) {
        // Callers must free the returned effect to send it back to its pool.
        ParticleEffectPool.PooledEffect effect = effectsPool.get( particlesType.ordinal() ).obtain();
        effect.setPosition( spawnPosition.x, spawnPosition.y );
        return effect;
    } //getEffect

    /**
     * Used only to pre-fill the pools during load, so no spawn position is needed.
     */
    private static ParticleEffectPool.PooledEffect getEffect(ParticlesType particlesType) {
        ParticleEffectPool.PooledEffect effect = effectsPool.get( particlesType.ordinal() ).obtain();
        effect.setPosition( 0, 0 );
        return effect;
    }


}
