/*
 * Static factory that takes entities and components from one PooledEngine, so components come from
 * its pools instead of new allocations. setEngine must run before any other method, because each
 * one dereferences the stored engine. Besides the one-line component getters, it builds a
 * PauseComp that pauses only once the physics body is fully at rest. It also adds modifiers to an
 * entity, creating the entity's ModifierComp on first use.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.torlevio.gg.components.AnimComp;
import com.torlevio.gg.components.AudioComp;
import com.torlevio.gg.components.ChildComp;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.DamagerComp;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HUDComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.ImpliedModsComp;
import com.torlevio.gg.components.ItemComp;
import com.torlevio.gg.components.LabelComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.ModifierComp;
import com.torlevio.gg.components.ParentComp;
import com.torlevio.gg.components.ParticleComp;
import com.torlevio.gg.components.PauseComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.SlaveComp;
import com.torlevio.gg.components.SteerComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.components.WeaponComp;
import com.torlevio.gg.ecs.modifiers.Mod;

public final class Builder {

    /**
     * Every factory method reads this field at call time, so a later setEngine affects only
     * creations made after it.
     */
    private static PooledEngine engine;

    public static void setEngine(final PooledEngine engine) {
        Builder.engine = engine;
    }

    /**
     * Package-private, so only classes in this package, such as GameObject, create entities
     * through it.
     */
    static Entity createEntity() {
        return engine.createEntity();
    }


    /**
     * Each getter takes an instance from the engine's pool for that class, so it may be a recycled
     * object that was reset when freed.
     */
    public static RelationComp relationC() {
        return engine.createComponent(RelationComp.class);
    }

    public static AnimComp animC() {
        return engine.createComponent(AnimComp.class);
    }

    public static EnemyComp enemyC() {
        return engine.createComponent(EnemyComp.class);
    }

    public static HealthComp healthC() {
        return engine.createComponent(HealthComp.class);
    }

    public static DamagerComp damagerC() {
        return engine.createComponent(DamagerComp.class);
    }

    public static PhysicsComp physicsC() {
        return engine.createComponent(PhysicsComp.class);
    }

    public static PlayerComp playerC() {
        return engine.createComponent(PlayerComp.class);
    }

    public static RenderComp renderC() {
        return engine.createComponent(RenderComp.class);
    }

    public static TransformComp transformC() {
        return engine.createComponent(TransformComp.class);
    }

    public static SteerComp steerC() {
        return engine.createComponent(SteerComp.class);
    }

    public static FSMComp fsmC() {
        return engine.createComponent(FSMComp.class);
    }

    public static ParticleComp particleC() {
        return engine.createComponent(ParticleComp.class);
    }

    public static FactionComp factionC() {
        return engine.createComponent(FactionComp.class);
    }

    public static CollisionComp collisionC() {
        return engine.createComponent(CollisionComp.class);
    }

    public static ItemComp itemC() {
        return engine.createComponent(ItemComp.class);
    }

    public static LabelComp labelC() {
        return engine.createComponent(LabelComp.class);
    }

    public static MaterialComp materialC() {
        return engine.createComponent(MaterialComp.class);
    }

    public static ModifierComp modifierC() {
        return engine.createComponent(ModifierComp.class);
    }

    public static ImpliedModsComp impliedModsC() {
        return engine.createComponent(ImpliedModsComp.class);
    }

    public static PauseComp pauseC() {
        return engine.createComponent(PauseComp.class);
    }

    public static CulledComp culledC() {
        return engine.createComponent(CulledComp.class);
    }

    public static SlaveComp slaveC() {
        return engine.createComponent(SlaveComp.class);
    }

    public static WeaponComp tWeaponC() {
        return engine.createComponent(WeaponComp.class);
    }

    public static AudioComp audioC() {
        return engine.createComponent(AudioComp.class);
    }

    public static HUDComp hudC() {
        return engine.createComponent(HUDComp.class);
    }

    public static ChildComp childC() {
        return engine.createComponent(ChildComp.class);
    }

    public static ParentComp parentC() {
        return engine.createComponent(ParentComp.class);
    }


    // Returns PauseComp for items that only pauses them once they are at rest
    public static PauseComp pauseCompForItems() {

        // The instance comes from the pool, and any earlier pausable on it is overwritten here.
        final PauseComp comp = Builder.engine.createComponent(PauseComp.class);
        // The anonymous subclass replaces only the pause decision; unPause just calls the base
        // behaviour.
        comp.pausable = new Pausable() {
            @Override
            public boolean pause(Entity entity) {
                // The entity needs a PhysicsComp with a body. Otherwise the mapper returns null
                // and the next line throws.
                final PhysicsComp p = MM.PHYSICS.get(entity);
                final float angularVelocity = p.body.getAngularVelocity();
                final float velocityX = p.body.getLinearVelocity().x;
                final float velocityY = p.body.getLinearVelocity().y;
                
                // Zero is compared exactly. A body turning or moving at even 0.001 per second is
                // not paused, and false is returned.
                if (angularVelocity == 0.0f && velocityX == 0.0f && velocityY == 0.0f)
                    return super.pause(entity);
                return false;
            }

            @Override
            public boolean unPause(Entity entity) {
                return super.unPause(entity);
            }
        };

        return comp;
    }


    /**
     * The ModifierComp is attached only when missing, so repeated calls gather every mod in one
     * component. For example, two calls on a fresh entity leave one ModifierComp holding both
     * mods.
     */
    public static void addMod(Entity entity, Mod mod) {
        if (!MM.MODIFIER.has(entity))
            entity.add(Builder.modifierC());
        MM.MODIFIER.get(entity).addMod(mod);
    }
}
