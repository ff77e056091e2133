/*
 * Creates a particle effect bound to a parent entity: this entity is registered as the parent's
 * child, and the effect starts at the parent body's current position plus a local offset. The
 * parent must already have a physics component with a body.
 */
package com.torlevio.gg.ecs.entities.others;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.components.ParticleComp;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.ParticlesTool;

public class ParticlesEjectorAttached extends GameObject {
    public ParticleComp particleC;
    public RelationComp relationC;

    public ParticlesEjectorAttached(Entity parent, Vector2 position, ParticlesType type){
        setRelationC(parent);
        setParticleC(parent, position, type);

        Factory.addComponentsToEntity(getEntity(), relationC, particleC);
    }

    private void setRelationC(Entity parent) {
        relationC = Builder.relationC();
        relationC.setParent(getEntity(), parent);
        relationC.relatable = new Relatable();
    }

    private void setParticleC(Entity parent, Vector2 position, ParticlesType type) {
        particleC = Builder.particleC();
        // E.g. a parent at (3, 2) with an offset of (0, 0.5) starts the effect at (3, 2.5).
        particleC.effect = ParticlesTool.getEffect(MM.PHYSICS.get(parent).body.getPosition().add(position), type);
        particleC.attached = true;
        particleC.parent = parent;
        // Keeps the offset itself, not the world position, next to the parent reference and the
        // attached flag.
        particleC.localPos.set(position);
    }
}
