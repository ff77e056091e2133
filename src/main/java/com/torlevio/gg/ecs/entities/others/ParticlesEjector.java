/*
 * Creates an entity whose only component holds a particle effect, obtained from ParticlesTool for
 * the given type at the given position.
 */
package com.torlevio.gg.ecs.entities.others;

import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.components.ParticleComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.ParticlesTool;

public class ParticlesEjector extends GameObject {
    private ParticleComp particleC;

    public ParticlesEjector(Vector2 position, ParticlesType type) {
        setParticleC(position, type);

        Factory.addComponentsToEntity(getEntity(), particleC);
    }

    private void setParticleC(Vector2 position, ParticlesType type) {
        particleC = Builder.particleC();
        // The effect is placed once, at the given position; nothing here ties it to another
        // entity.
        particleC.effect = ParticlesTool.getEffect(position, type);
    }
}
