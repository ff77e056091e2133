/*
 * Runs a flying enemy as a gdx-ai state machine with a global state above the current one. Once
 * BIRTH's transition is done, GLOBAL_SLEEP and GLOBAL_AWAKE switch between IDLE and WANDER by the
 * waking bounds. WANDER or ALERT lead on to ATTACK, SHOOT, PURSUE and SEEK through target, range
 * and visibility checks made only on frames FSMTool.makeDecision allows. Message 0 passes a
 * spotted target to other wandering flies, and message 2 sends a fly back to WANDER when its
 * target is the attacker it names. DIE fades the body out, and OUT may drop items or a boss before
 * removing the entity.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.AnimComp;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.SteerComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.components.WeaponComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.behaviors.PursueBehavior;
import com.torlevio.gg.ecs.behaviors.SeekBehavior;
import com.torlevio.gg.ecs.behaviors.WanderBehavior;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.data.Msg;
import com.torlevio.gg.ecs.entities.minors.Sensor;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.FSMTool;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.FixerTool;
import com.torlevio.gg.tools.RandTool;
import com.torlevio.gg.tools.Trackers;
import com.torlevio.gg.tools.TransTool;

public enum FlyFSM implements State<Entity> {

    /**
     * Global state while dormant; the wake check runs only on frames where
     * FSMTool.makeGlobDecision returns true.
     */
    GLOBAL_SLEEP() {

        @Override
        public void update(Entity entity) {
            EnemyComp enemyComp = MM.ENEMY.get(entity);
            FSMComp fsmComp = MM.FSM.get(entity);
            if (FSMTool.makeGlobDecision(enemyComp)) {
                if (FSMTool.inWakingBounds(entity)) {
                    fsmComp.stateMachine.setGlobalState(GLOBAL_AWAKE);
                    // The global state is swapped first, then the current state moves to WANDER,
                    // whose enter turns the sensor on.
                    fsmComp.stateMachine.changeState(WANDER);
                }
            }
        }
    },

    GLOBAL_AWAKE() {

        @Override
        public void update(Entity entity) {
            EnemyComp enemyComp = MM.ENEMY.get(entity);
            FSMComp fsmComp = MM.FSM.get(entity);
            if (FSMTool.makeGlobDecision(enemyComp)) {
                if (!FSMTool.inWakingBounds(entity)) {
                    // Going back to sleep happens only from WANDER; a fly that leaves the bounds
                    // while attacking, pursuing or seeking stays awake until it is wandering
                    // again.
                    if (fsmComp.stateMachine.getCurrentState() == WANDER) {
                        // The sensor is switched off here because IDLE's enter only resets
                        // animation and steering.
                        FSMTool.sensorOff(enemyComp);
                        fsmComp.stateMachine.setGlobalState(GLOBAL_SLEEP);
                        fsmComp.stateMachine.changeState(IDLE);
                    }
                }
            }

        }

    },

    PLAYER_SPAWN_START() {

        @Override
        public void update(Entity entity) {
            // A player-spawned fly enters BIRTH without a CollisionComp and with zero gravity
            // scale; in this file gravity is set back to 1 only in DIE.
            entity.remove(CollisionComp.class);
            MM.PHYSICS.get(entity).body.setGravityScale(0f);
            MM.FSM.get(entity).stateMachine.changeState(BIRTH);
        }
    },

    START() {

        @Override
        public void update(Entity entity) {
            MM.FSM.get(entity).stateMachine.changeState(BIRTH);
        }
    },

    BIRTH() {

        @Override
        public void update(Entity entity) {
            // Stays in BIRTH until the transition reports done; CS.TRANS.ENEMY_TIME is passed as its
            // duration argument.
            if (TransTool.transPhysAnim(entity, CS.TRANS.ENEMY_TIME)) {
                FSMComp comp = MM.FSM.get(entity);
                // GLOBAL_SLEEP is installed only once the transition reports done, after which its
                // wake check can move the fly to WANDER.
                comp.stateMachine.setGlobalState(GLOBAL_SLEEP);
                comp.stateMachine.changeState(IDLE);
            }
        }

        @Override
        public void exit(Entity entity) {
            // Subscribes the state machine to messages 0 and 2 on leaving BIRTH, so the fly hears
            // neither before its birth ends; DIE removes the same two listeners.
            MessageManager.getInstance().addListeners(MM.FSM.get(entity).stateMachine, 0, 2);
        }
    },

    IDLE() {
        @Override
        public void enter(Entity entity) {
            // IDLE has no update of its own; clearing the behavior stops steering until a later
            // state assigns one.
            MM.ANIM.get(entity).setState(0);
            MM.STEER.get(entity).behavior = null;
        }
    },

    ALERT() {

        @Override
        public void enter(Entity entity) {
            // The hasSensor check keeps the sensor from being switched on a second time.
            if (!MM.ENEMY.get(entity).hasSensor) {
                FSMTool.sensorOn(entity, Sensor.SensorForm.OCTAGON);
            }
            SteerComp steer = MM.STEER.get(entity);
            FSMComp fsmComp = MM.FSM.get(entity);
            // temp1 holds the alert duration of 4 to 6 seconds, counted down on every update but
            // tested only on decision frames; e.g. 5.0 at 0.1 s per frame is still 0 after 50
            // updates and negative after 51.
            fsmComp.temp1 = MathUtils.random(4.0f, 6.0f);
            // Alert wandering passes 2 and 1.4, double the 1.0 and 0.7 that WANDER uses.
            steer.behavior = new WanderBehavior(steer, true, 2f, 1.4f);

        }

        @Override
        public void update(Entity entity) {
            EnemyComp enemyComp = MM.ENEMY.get(entity);
            FSMComp fsmComp = MM.FSM.get(entity);
            fsmComp.temp1 -= GdxAI.getTimepiece().getDeltaTime();
            if (FSMTool.makeDecision(enemyComp)) {
                if (fsmComp.temp1 < 0f) {
                    FSMTool.sensorOff(enemyComp);
                    fsmComp.stateMachine.changeState(WANDER);
                    return;
                }
                // On finding a target the sensor goes off, message 0 carrying this fly and its
                // target is dispatched to all listeners with a 0.3 s delay, and the fly switches
                // to ATTACK.
                if (FSMTool.findTarget(entity)) {
                    FSMTool.sensorOff(enemyComp);
                    MessageManager.getInstance().dispatchMessage(0.3f, 0, new Msg.Data(entity, enemyComp.getTarget()));
                    fsmComp.stateMachine.changeState(ATTACK);
                }
            }
        }

    },

    WANDER() {

        @Override
        public void enter(Entity entity) {
            MM.ANIM.get(entity).setState(14);
            // WANDER turns the octagon sensor on without the hasSensor check that ALERT makes.
            FSMTool.sensorOn(entity, Sensor.SensorForm.OCTAGON);
            SteerComp steer = MM.STEER.get(entity);
            steer.behavior = new WanderBehavior(steer, true, 1.0f, 0.7f);
        }

        @Override
        public void update(Entity entity) {
            EnemyComp enemyComp = MM.ENEMY.get(entity);
            FSMComp fsmComp = MM.FSM.get(entity);
            if (FSMTool.makeDecision(enemyComp)) {
                // Same search as ALERT but with no timeout, so WANDER lasts until a target is
                // found, message 0 moves it to SEEK, or GLOBAL_AWAKE sends it back to IDLE.
                if (FSMTool.findTarget(entity)) {
                    FSMTool.sensorOff(enemyComp);
                    MessageManager.getInstance().dispatchMessage(0.3f, 0, new Msg.Data(entity, enemyComp.getTarget()));
                    fsmComp.stateMachine.changeState(ATTACK);
                }
            }
        }
    },

    ATTACK() {

        @Override
        public void enter(Entity entity) {
            MM.ANIM.get(entity).setState(22);
            FSMComp fsmComp = MM.FSM.get(entity);
            // Coming back from SHOOT keeps the current steering and the cooldown SHOOT just set,
            // and only the animation is reset. On any other entry the first shot waits 50% to 100%
            // of gunCoolDown, e.g. 0.5 to 1.0 s for a 1.0 s cooldown.
            if (fsmComp.stateMachine.getPreviousState() == SHOOT)
                return;
            SteerComp steer = MM.STEER.get(entity);
            steer.behavior = new WanderBehavior(steer, true, 0.4f, 0.5f);
            WeaponComp weaponComp = MM.WEAPON.get(entity);
            weaponComp.time = weaponComp.spec.gunCoolDown * MathUtils.random(0.5f, 1f);
        }

        @Override
        public void update(Entity entity) {
            EnemyComp enemyComp = MM.ENEMY.get(entity);
            FSMComp fsmComp = MM.FSM.get(entity);
            SteerComp steer = MM.STEER.get(entity);
            WeaponComp weapon = MM.WEAPON.get(entity);
            // The weapon timer runs down every frame, while the range and visibility test runs
            // only on decision frames.
            weapon.time -= GdxAI.getTimepiece().getDeltaTime();
            if (FSMTool.makeDecision(enemyComp)) {
                // The range factor is drawn fresh, 1.2 to 1.4, on every check; PURSUE passes 0.9
                // to 1.2 for the opposite move into ATTACK.
                if (!FSMTool.isTargetInRange(steer, enemyComp, MathUtils.random(1.2f, 1.4f)) || !FSMTool.isTargetVisible(steer, enemyComp)) {
                    fsmComp.stateMachine.changeState(PURSUE);
                    return;
                }
            }
            // This test sits outside the decision block, so a ready weapon fires on non-decision
            // frames too, unless the fly has just switched to PURSUE.
            if (weapon.time <= 0) {
                fsmComp.stateMachine.changeState(SHOOT);
            }
        }

    },

    SHOOT() {

        @Override
        public void enter(Entity entity) {
            MM.ANIM.get(entity).setState(20);
        }

        @Override
        public void update(Entity entity) {
            AnimComp anim = MM.ANIM.get(entity);
            // When the animation-bug check returns true, the rest of this frame is skipped.
            if (FixerTool.catchAnimationBug(entity, anim))
                return;
            // The shot is fired only once the animation set on entry has finished; until then the
            // fly keeps whatever steering ATTACK left.
            if (anim.animations.get(anim.getState()).isAnimationFinished(anim.time)) {
                EnemyComp enemyComp = MM.ENEMY.get(entity);
                FSMComp fsmComp = MM.FSM.get(entity);
                SteerComp steer = MM.STEER.get(entity);
                FactionComp factionComp = MM.FACTION.get(entity);
                WeaponComp weaponComp = MM.WEAPON.get(entity);
                // start is a copy, so the later add moves only the muzzle point and not the
                // steering position itself.
                Vector2 start = steer.getPosition().cpy();
                Vector2 dir = enemyComp.getTargetPos().sub(start).nor();
                // Impulse is half of gunForce times a 0.9 to 1.1 roll along the aim, then turned
                // by up to 15 degrees either way; e.g. gunForce 10 with roll 1.0 gives length 5.
                Vector2 impulse = dir.cpy().scl(weaponComp.spec.gunForce * MathUtils.random(0.9f, 1.1f) * 0.5f);
                impulse.rotateDeg(MathUtils.random(-15f, 15f));
                // The muzzle point is pushed out along the aim by the body size plus one bullet
                // diameter, e.g. size 0.5 and bulRadius 0.1 put it 0.7 from the centre; dir is
                // scaled in place, after impulse was already copied from it.
                start.add(dir.scl(MM.PHYSICS.get(entity).size + weaponComp.spec.bulRadius * 2f));
                // This scales the shared spec's bullet lifetime for this shot only; the base value
                // is restored right after.
                float baseBulLifeTime = weaponComp.spec.bulLifeTime;
                weaponComp.spec.bulLifeTime *= MathUtils.random(0.9f, 1.1f);
                weaponComp.spec.shoot(entity, 0.25f, start, impulse, factionComp.faction);
                weaponComp.spec.bulLifeTime = baseBulLifeTime;
                // Recoil is half the impulse pushed the opposite way, applied after shoot has
                // already used the impulse, since the scale works in place.
                steer.body.applyForceToCenter(impulse.scl(-0.5f), true);
                AudioManager.playDistanceSound(weaponComp.spec.gunSoundFire, entity);
                // The next cooldown is 1 to 3 times gunCoolDown, longer than the 0.5 to 1
                // first-shot wait that ATTACK sets on a fresh entry.
                weaponComp.time = weaponComp.spec.gunCoolDown * MathUtils.random(1.0f, 3.0f);
                // ATTACK's enter sees SHOOT as the previous state and keeps this cooldown.
                fsmComp.stateMachine.changeState(ATTACK);
            }
        }

    },

    PURSUE() {

        @Override
        public void enter(Entity entity) {
            MM.ANIM.get(entity).setState(22);
            EnemyComp enemyComp = MM.ENEMY.get(entity);
            SteerComp steer = MM.STEER.get(entity);
            steer.behavior = new PursueBehavior(steer, enemyComp, true, 1.0f);
        }

        @Override
        public void update(Entity entity) {
            EnemyComp enemyComp = MM.ENEMY.get(entity);
            FSMComp fsmComp = MM.FSM.get(entity);
            SteerComp steer = MM.STEER.get(entity);
            if (FSMTool.makeDecision(enemyComp)) {
                // Lost sight goes to SEEK before range is considered; a visible target within the
                // drawn 0.9 to 1.2 factor leads to ATTACK, and otherwise pursuit continues.
                if (!FSMTool.isTargetVisible(steer, enemyComp)) {
                    fsmComp.stateMachine.changeState(SEEK);
                } else if (FSMTool.isTargetInRange(steer, enemyComp, MathUtils.random(0.9f, 1.2f))) {
                    fsmComp.stateMachine.changeState(ATTACK);
                }
            }
        }

    },

    SEEK() {

        @Override
        public void enter(Entity entity) {
            MM.ANIM.get(entity).setState(22);
            EnemyComp enemyComp = MM.ENEMY.get(entity);
            SteerComp steer = MM.STEER.get(entity);
            // Seek lasts SEEK_TIME_FLY scaled by 0.8 to 1.2, e.g. 5 s becomes 4 to 6 s, and the
            // time is kept in enemyComp rather than temp1.
            enemyComp.seekTime = MathUtils.random(0.8f, 1.2f) * CS.ENEMY.SEEK_TIME_FLY;
            steer.behavior = new SeekBehavior(steer, enemyComp, true, 1f);
        }

        @Override
        public void update(Entity entity) {
            EnemyComp enemyComp = MM.ENEMY.get(entity);
            FSMComp fsmComp = MM.FSM.get(entity);
            SteerComp steer = MM.STEER.get(entity);
            enemyComp.seekTime -= GdxAI.getTimepiece().getDeltaTime();
            if (FSMTool.makeDecision(enemyComp)) {
                // Timeout is tested before visibility, so a target that reappears on the frame the
                // time runs out is ignored and the fly returns to WANDER.
                if (enemyComp.seekTime < 0f) {
                    fsmComp.stateMachine.changeState(WANDER);
                    return;
                }
                if (FSMTool.isTargetVisible(steer, enemyComp)) {
                    fsmComp.stateMachine.changeState(PURSUE);
                    return;
                }
                // Without sight, decision frames alternate: with no sensor, a 50% roll turns a low
                // sensor on; with one, it is switched off and findTarget is called, and its result
                // here does not change state.
                if (!enemyComp.hasSensor && RandTool.isEvent(0.5f)) {
                    FSMTool.sensorLowOn(entity, Sensor.SensorForm.OCTAGON);
                } else if (enemyComp.hasSensor) {
                    FSMTool.sensorOff(enemyComp);
                    FSMTool.findTarget(entity);
                }
            }
        }

        @Override
        public void exit(Entity entity) {
            // Exit clears any sensor left by that alternation before PURSUE or WANDER begin.
            if (MM.ENEMY.get(entity).hasSensor) {
                FSMTool.sensorOff(MM.ENEMY.get(entity));
            }
        }

    },

    DIE() {

        @Override
        public void enter(Entity entity) {
            MM.ANIM.get(entity).setState(0);
            FSMComp fsmComp = MM.FSM.get(entity);
            RenderComp renderComp = MM.RENDER.get(entity);
            SteerComp steerComp = MM.STEER.get(entity);
            PhysicsComp physicsComp = MM.PHYSICS.get(entity);
	        MaterialComp materialComp = MM.MATERIAL.get(entity);
            // Unsubscribing first means a dying fly no longer reacts to message 0 or 2.
            MessageManager.getInstance().removeListener(fsmComp.stateMachine, 0, 2);

            // temp1 now holds DIE_TIME, the delay before the fade starts.
            fsmComp.temp1 = CS.ENEMY.DIE_TIME;
            renderComp.setTint(CS.COLORS.DEAD_ENEMY_TINT);
            // Shrinks the drawn height by a factor of 1.1 and recentres the origin, e.g. a height
            // of 1.1 becomes 1.0 with originY 0.5.
            renderComp.texHeight /= 1.1f;
            renderComp.originY = renderComp.texHeight * 0.5f;
            // Gravity is turned back on, and the first fixture's filter keeps only ground and item
            // contacts.
            physicsComp.body.setGravityScale(1.0f);
            Filter filter = new Filter();
            filter.categoryBits = CS.MASK.ENEMY;
            filter.maskBits = CS.MASK.GROUND | CS.MASK.ITEM;
            physicsComp.body.getFixtureList().first().setFilterData(filter);

            // HealthComp is removed and steering cleared before the die sound plays.
            entity.remove(HealthComp.class);
            steerComp.behavior = null;
	        AudioManager.playDistanceSoundWithPitch(materialComp.dieSound, entity, materialComp.getPitch());
        }

        @Override
        public void update(Entity entity) {
            FSMComp fsmComp = MM.FSM.get(entity);
            RenderComp renderComp = MM.RENDER.get(entity);
            fsmComp.temp1 -= GdxAI.getTimepiece().getDeltaTime();
            if (fsmComp.temp1 <= 0) {
                // After DIE_TIME runs out, alpha drops by delta / OUT_TIME per update, so from
                // alpha 1 with OUT_TIME 0.5 the fade takes 0.5 s; alpha is clamped to 0 before the
                // move to OUT.
                renderComp.setTintAlpha(renderComp.getTintAlpha() - GdxAI.getTimepiece().getDeltaTime() / CS.ENEMY.OUT_TIME);
                if (renderComp.getTintAlpha() <= 0) {
                    renderComp.setTintAlpha(0);
                    fsmComp.stateMachine.changeState(OUT);
                }
            }
        }

    },

    OUT() {
        @Override
        public void enter(Entity entity) {
            TransformComp transComp = MM.TRANSFORM.get(entity);
            EnemyComp enemyComp = MM.ENEMY.get(entity);

            // If the item tracker hits, an item comes from the basket, and bosses get a 33% chance
            // of a second one. Otherwise a non-boss may spawn a boss, passing 101, the value
            // ContainerFSM passes for FLY.
            if (Trackers.getChance(Trackers.itemTracker)) {
                Factory.crItem((ItemType) RandTool.itemFromBasket(Trackers.bItems), transComp.pos);
                if (enemyComp.isBoss) {
                    if (RandTool.isEvent(0.33f)) {
                        Factory.crItem((ItemType) RandTool.itemFromBasket(Trackers.bItems), transComp.pos);
                    }
                }
            } else if (!MM.ENEMY.get(entity).isBoss && Trackers.getChance(Trackers.bossTracker)) {
                Factory.crEnemyBoss(MM.RELATION.get(entity).getParent(), 101, MM.FACTION.get(entity).faction, transComp.pos);
            }

        }

        @Override
        public void update(Entity entity) {
            // Removal happens on the first update after OUT is entered, not in enter itself.
            Meat.engine.removeEntity(entity);
        }

    };

    @Override
    public void enter(Entity entity) {
    }

    @Override
    public void update(Entity entity) {
    }

    @Override
    public void exit(Entity entity) {
    }

    @Override
    public boolean onMessage(Entity entity, Telegram telegram) {
        // Every fly state shares this handler; true marks messages 0 and 2 as handled, and false
        // leaves any other message unhandled.
        switch (telegram.message) {
            case 0: {
                FSMComp fsmComp = MM.FSM.get(entity);
                // A fly without an FSMComp still reports message 0 as handled.
                if (fsmComp == null)
                    return true;
                // Only a wandering fly takes up the alert, and the sender is skipped because the
                // broadcast also reaches it.
                if (fsmComp.stateMachine.getCurrentState() == WANDER) {
                    Msg.Data data = (Msg.Data) telegram.extraInfo;
                    Entity sender = data.sender;
                    Entity target = data.target;
                    if (sender == entity)
                        return true;
                    // The fly reacts only to a target of another faction, and only when
                    // canSeeReceiver holds between the sender and this fly.
                    if (MM.FACTION.get(entity).faction != MM.FACTION.get(target).faction) {
                        if (FSMTool.canSeeReceiver(sender, entity)) {
                            FSMTool.sensorOff(MM.ENEMY.get(entity));
                            MM.ENEMY.get(entity).setTarget(target);
                            // It takes over the sender's target but goes to SEEK rather than
                            // ATTACK, so it must still see the target before pursuing.
                            fsmComp.stateMachine.changeState(SEEK);
                        }
                    }
                }
                return true;
            }

            case 2: {
                // Message 2 carries an attacker entity; a fly whose current target is that
                // attacker returns to WANDER unless it is already in DIE.
                Entity attacker = (Entity) telegram.extraInfo;
                if (MM.ENEMY.has(entity)) {
                    if (MM.ENEMY.get(entity).getTarget() == attacker) {
                        FSMComp fsmComp = MM.FSM.get(entity);
                        if (fsmComp.stateMachine.getCurrentState() != DIE)
                            fsmComp.stateMachine.changeState(WANDER);
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }
}
