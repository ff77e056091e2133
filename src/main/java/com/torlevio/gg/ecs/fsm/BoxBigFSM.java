/*
 * Breaks a big box: LIVE does nothing, and DIE, entered from outside this enum, turns the box into
 * its drop. A weapon roll on weaponTracker_X picks a gun type from bWeapons_X. If no gun drops, a
 * plain box is created with the big box's rotation. Both drops use the physics body's position,
 * and then the die sound, the BOX_BIG_BREAK particles and the removal follow.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.RandTool;
import com.torlevio.gg.tools.Trackers;

/** BOX BIG
 * - при разрушении выпадает оружие или обычный ящик
 */
public enum BoxBigFSM implements State<Entity> {
    START {
        @Override
        public void update(Entity entity) {
            MM.FSM.get(entity).stateMachine.changeState(LIVE);
        }
    },

    LIVE {
        @Override
        public void update(Entity entity) {

        }
    },

    DIE {
        @Override
        public void enter(Entity entity) {
            MaterialComp materialC = MM.MATERIAL.get(entity);
            PhysicsComp physics = MM.PHYSICS.get(entity);
            // Position and angle are read from the physics body rather than the transform, so the
            // drop appears where the body is now.
            Vector2 pos = physics.body.getPosition();
            float rotation = physics.body.getAngle();
            boolean drop = false;

            if (Trackers.getChance(Trackers.weaponTracker_X)) {
                Factory.crGun(
                        Arms.createSpec((Integer) RandTool.itemFromBasket(Trackers.bWeapons_X)),
                        pos
                );

                drop = true;
            }

            // Exactly one item drops: either the gun or, when the roll fails, a regular box at the
            // same spot and angle.
            if (!drop) Factory.crBox(pos, rotation);

            AudioManager.playDistanceSoundWithPitch(materialC.dieSound, entity, materialC.getPitch());

            // *** particles
            Factory.crParticlesEjector(
                    pos,
                    ParticlesType.BOX_BIG_BREAK
            );

            Meat.engine.removeEntity(entity);
        }
    };

    @Override public void enter(Entity entity) {}
    @Override public void update(Entity entity) {}
    @Override public void exit(Entity entity) {}
    @Override public boolean onMessage(Entity entity, Telegram telegram) { return false; }
}
