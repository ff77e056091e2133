/*
 * Drives a bug enemy through a gdx-ai state machine whose states are the enum constants, reached
 * through the entity's FSMComp. START or PLAYER_SPAWN_START leads to BIRTH, which puts the bug to
 * sleep in IDLE, and the global states then switch between sleeping and WANDER as the bug enters
 * or leaves the waking bounds. WANDER and ALERT look for targets, ATTACK, PREPARE and BITE cycle
 * near a target, and PURSUE and SEEK chase it; JUMP hands control back to whichever state launched
 * it. Timers are shared through FSMComp.temp1, EnemyComp and WeaponComp, and the enum-level update
 * chooses the movement animation and facing. DIE fades the body out, and OUT rolls for drops and
 * then removes the entity.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.AnimComp;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.components.FSMComp;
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

/**
 * A constant that does not override update falls back to the shared movement-animation update at
 * the end of the enum, and enter, exit and onMessage default to the enum-level bodies.
 */
public enum BugFSM implements State<Entity> {
	GLOBAL_SLEEP() {
		@Override
		public void update(Entity entity) {
			EnemyComp e = MM.ENEMY.get(entity);
			FSMComp f = MM.FSM.get(entity);
			// The waking-bounds test runs only on frames where makeGlobDecision returns true, so a
			// bug that walks into the bounds wakes on the next allowed check.
			if (FSMTool.makeGlobDecision(e)) {
				if(FSMTool.inWakingBounds(entity)) {
					// The global state is set before WANDER, so from the next frame GLOBAL_AWAKE
					// runs and starts counting down the jump cooldown.
					f.stateMachine.setGlobalState(GLOBAL_AWAKE);
					f.stateMachine.changeState(WANDER);
				}
			}
		}
	},
		
	GLOBAL_AWAKE() {
		@Override
		public void update(Entity entity) {
			EnemyComp e = MM.ENEMY.get(entity);
			FSMComp f = MM.FSM.get(entity);
			// jumpCD only falls while the bug is awake, so a sleeping bug's cooldown is frozen;
			// every jump below requires it to be below zero.
			e.jumpCD -= GdxAI.getTimepiece().getDeltaTime();
			if (FSMTool.makeGlobDecision(e)) {
				// Only a bug that is wandering falls asleep on leaving the bounds, so one that is
				// chasing or attacking keeps going out of range.
				if(!FSMTool.inWakingBounds(entity) && f.stateMachine.getCurrentState()==WANDER) {
					// WANDER switched the sensor on when it was entered, and IDLE does not switch
					// it off, so it is turned off here before sleeping.
					FSMTool.sensorOff(e);
					f.stateMachine.setGlobalState(GLOBAL_SLEEP);
					f.stateMachine.changeState(IDLE);}
			}
		}
	},
		
	PLAYER_SPAWN_START() {
		@Override
		public void update(Entity entity) {
			// Removing CollisionComp before BIRTH is the only difference from START.
			entity.remove(CollisionComp.class);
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
			// BIRTH stays in place until transPhysAnim returns true; only then are gravity and the
			// sleeping IDLE state set up and linear damping cleared.
			if (TransTool.transPhysAnim(entity, CS.TRANS.ENEMY_TIME)) {
				FSMComp f = MM.FSM.get(entity);
				f.stateMachine.setGlobalState(GLOBAL_SLEEP);
				f.stateMachine.changeState(IDLE);
				TransTool.gravity(entity, true);
				MM.PHYSICS.get(entity).body.setLinearDamping(0);
			}
		}
		@Override
		public void exit(Entity entity) {
			FSMComp f = MM.FSM.get(entity);
			// Messages 0 and 2 are only listened to once BIRTH ends, so a bug still being born
			// ignores alerts; DIE removes the same registrations.
			MessageManager.getInstance().addListeners(f.stateMachine, 0, 2);
		}
	},
	
	IDLE() {
		@Override
		public void enter(Entity entity) {
			MM.ANIM.get(entity).setState(0);
			// With no behavior set, no steering runs while the bug is idle.
			MM.STEER.get(entity).behavior = null;
		}
	},
	
	JUMP() {
		@Override
		public void enter(Entity entity) {
			MM.ANIM.get(entity).setState(12);
		}
		@Override
		public void update(Entity entity) {
			SteerComp s = MM.STEER.get(entity);
			// JUMP ends once vertical velocity is no longer positive and reverts to the state that
			// launched the jump, or to IDLE if there is none. ALERT, WANDER, PURSUE and SEEK
			// return early from enter when the previous state is JUMP, so reverting resumes their
			// existing timers, sensor and behavior.
			if (s.getLinearVelocity().y <= 0) {
				if (!MM.FSM.get(entity).stateMachine.revertToPreviousState()) MM.FSM.get(entity).stateMachine.changeState(IDLE);
			}
		}
	},
	
	BYPASS() {
		@Override
		public void update(Entity entity) {
			// Passing through BYPASS makes WANDER's previous state BYPASS rather than JUMP, so
			// WANDER.enter always rebuilds the sensor and the wander behavior.
			MM.FSM.get(entity).stateMachine.changeState(WANDER);
		}
	},	
	
		ALERT() {
		@Override
		public void enter(Entity entity) {
			FSMComp f = MM.FSM.get(entity);
			// Coming back from a jump keeps the timer, sensor and behavior that were set before
			// it.
			if (f.stateMachine.getPreviousState() == JUMP)	return;
			EnemyComp e = MM.ENEMY.get(entity);
			if(!e.hasSensor) FSMTool.sensorOn(entity, Sensor.SensorForm.HORIZONTAL_HEX);
			SteerComp s = MM.STEER.get(entity);
			// temp1 is the alert duration of 4 to 6 seconds; once it is negative on a decision
			// frame the bug goes back to WANDER.
			f.temp1 = MathUtils.random(4f, 6f);
			s.behavior = new WanderBehavior(s, false, 2f, 2f); 
		}
		@Override
		public void update(Entity entity) {
			EnemyComp e = MM.ENEMY.get(entity);
			FSMComp f = MM.FSM.get(entity);
			SteerComp s = MM.STEER.get(entity);
			f.temp1 -= GdxAI.getTimepiece().getDeltaTime();
			// Decisions happen only on frames where makeDecision returns true, while the alert
			// timer above still counts down every frame.
			if (FSMTool.makeDecision(e)) {
				if(f.temp1 < 0) {
					FSMTool.sensorOff(e);
					f.stateMachine.changeState(WANDER);	
					return;}
				if (FSMTool.findTarget(entity)) {
					FSMTool.sensorOff(e);
					// Message 0 carries this bug and its target with a 0.3 s delay; through
					// onMessage, wandering bugs that the sender can see take the same target.
					MessageManager.getInstance().dispatchMessage(0.3f, 0, new Msg.Data(entity,e.getTarget()));
					f.stateMachine.changeState(ATTACK);	
					return;
				}
				// A jump needs all three: the BUG_JUMP roll, an expired jumpCD and canJump.
				// Failing any one keeps the current state.
				if (RandTool.isEvent(CS.CHANCE.BUG_JUMP)) {
					if (e.jumpCD < 0 && FSMTool.canJump(entity)) {
						FSMTool.makeJump(entity, s, e);
						f.stateMachine.changeState(JUMP);	
					}
				}
			}
			// The shared update still runs on the frame a jump starts, but the early returns skip
			// it.
			super.update(entity);
		}
	},
	
	WANDER() {
		@Override
		public void enter(Entity entity) {
			FSMComp f = MM.FSM.get(entity);
			if (f.stateMachine.getPreviousState() == JUMP)	return;
			FSMTool.sensorOn(entity, Sensor.SensorForm.HORIZONTAL_HEX);
			SteerComp s = MM.STEER.get(entity);
			s.behavior = new WanderBehavior(s, false, 1f, 1f); 
		}
		@Override
		public void update(Entity entity) {
			EnemyComp e = MM.ENEMY.get(entity);
			FSMComp f = MM.FSM.get(entity);
			SteerComp s = MM.STEER.get(entity);
			// Same target and jump checks as ALERT, but with no timeout, so a wandering bug
			// wanders until it finds a target, is alerted, or falls asleep.
			if (FSMTool.makeDecision(e)) {
				if (FSMTool.findTarget(entity)) {
					FSMTool.sensorOff(e);
					MessageManager.getInstance().dispatchMessage(0.3f, 0, new Msg.Data(entity,e.getTarget()));
					f.stateMachine.changeState(ATTACK);	
					return;
				} 
				if (RandTool.isEvent(CS.CHANCE.BUG_JUMP)) { 
					if (e.jumpCD < 0 && FSMTool.canJump(entity)) {
							FSMTool.makeJump(entity, s, e);
							f.stateMachine.changeState(JUMP);	
					}
				}	
			}
			super.update(entity);
		}
	},
	
	PREPARE() {
		@Override
		public void enter(Entity entity) {
			MM.ANIM.get(entity).setState(23);
		}
		@Override
		public void update(Entity entity) {
			AnimComp a= MM.ANIM.get(entity); 
			// PREPARE waits until the wind-up animation finishes before moving on to BITE; if
			// catchAnimationBugAndRemove returns true, the check is skipped.
			if(FixerTool.catchAnimationBugAndRemove(entity, a)) return;
			if (a.animations.get(a.getState()).isAnimationFinished(a.time)) {
				MM.FSM.get(entity).stateMachine.changeState(BITE);
			}
		}
	},
	
	BITE() {
		@Override
		public void enter(Entity entity) {
			// If the bug cannot jump, BITE hands straight back to ATTACK without arming the
			// weapon; ATTACK then sees BITE as its previous state and does not re-roll the
			// cooldown.
			if (!FSMTool.canJump(entity)) {
				MM.FSM.get(entity).stateMachine.changeState(ATTACK);	
				return;
			}
			MM.ANIM.get(entity).setState(21);
			EnemyComp e = MM.ENEMY.get(entity);
			SteerComp s = MM.STEER.get(entity);
			WeaponComp w = MM.WEAPON.get(entity);
			w.isActive = true;
			// activeTime is 0.8 to 1.2 times 0.5, giving 0.4 to 0.6 s. w.time is 1 to 3 gun
			// cooldowns, and because ATTACK keeps it when coming from BITE, it becomes the wait
			// before the next PREPARE.
			w.activeTime = MathUtils.random(0.8f, 1.2f) * 0.5f; 
			w.time = (w.spec.gunCoolDown * MathUtils.random(1f,3f));
			FSMTool.makeBigJumpToTarget(entity, s, e);
			FSMTool.switchBiteWeapon(entity, w,true);
			s.behavior = null;
		}
		@Override
		public void update(Entity entity) {
			WeaponComp w = MM.WEAPON.get(entity);
			w.activeTime -= GdxAI.getTimepiece().getDeltaTime();
			w.time -= GdxAI.getTimepiece().getDeltaTime();
			// BITE ends as soon as isActive has been cleared or activeTime reaches zero.
			if (!w.isActive  || w.activeTime <= 0) {
				MM.FSM.get(entity).stateMachine.changeState(ATTACK);	
			}
		}
		@Override
		public void exit(Entity entity) {
			// Turning the bite weapon off in exit covers every way out of BITE, including the
			// early hand-back in enter.
			FSMTool.switchBiteWeapon(entity, MM.WEAPON.get(entity),false);
		}
	},
	
	ATTACK() {
		@Override
		public void enter(Entity entity) {
			SteerComp s = MM.STEER.get(entity);
			s.behavior = new WanderBehavior(s, false, 0.5f, 0.5f); 
			WeaponComp w = MM.WEAPON.get(entity);
			w.isActive = false;
			// When coming from BITE, the cooldown rolled there is kept; any other entry waits 0.5
			// to 1 gun cooldown before the first PREPARE.
			if (MM.FSM.get(entity).stateMachine.getPreviousState() != BITE)
				w.time = (w.spec.gunCoolDown * MathUtils.random(0.5f,1f));
		}
		@Override
		public void update(Entity entity) {
			EnemyComp e = MM.ENEMY.get(entity);
			FSMComp f = MM.FSM.get(entity);
			SteerComp s = MM.STEER.get(entity);
			WeaponComp w = MM.WEAPON.get(entity);
			w.activeTime -= GdxAI.getTimepiece().getDeltaTime();
			w.time -= GdxAI.getTimepiece().getDeltaTime();
			if (FSMTool.makeDecision(e)) {
				// The range argument is re-rolled on every decision within 0.71 to 0.8, while
				// PURSUE moves to ATTACK using 0.6 to 0.7.
				if ((!FSMTool.isTargetInRange(s, e, MathUtils.random(0.71f,0.8f))|| !FSMTool.isTargetVisible(s, e)) ) {
						f.stateMachine.changeState(PURSUE);	
						return;
				}
			}
			// Once the active window is over, the weapon is disarmed and the slow wander behavior
			// is rebuilt.
			if (w.isActive && w.activeTime <= 0) {
					w.isActive = false;
					s.behavior = new WanderBehavior(s, false, 0.5f, 0.5f); 
			}
			// The cooldown check runs on every frame, not only on decision frames.
			if (w.time <= 0 && FSMTool.canJump(entity)) {
					f.stateMachine.changeState(PREPARE);	
					return;
			}
			super.update(entity);
		}
		@Override
		public void exit(Entity entity) {
			WeaponComp w = MM.WEAPON.get(entity);
			// Resetting the weapon on exit means no active window carries over into PURSUE or
			// PREPARE.
			w.isActive = false;
			w.activeTime = 0;
		}
	},
	
	PURSUE() {
		@Override
		public void enter(Entity entity) {
			FSMComp f = MM.FSM.get(entity);
			if (f.stateMachine.getPreviousState() == JUMP)	return;
			EnemyComp e = MM.ENEMY.get(entity);
			SteerComp s = MM.STEER.get(entity);
			s.behavior = new PursueBehavior(s, e, false, 1f); 
		}
		@Override
		public void update(Entity entity) {
			EnemyComp e = MM.ENEMY.get(entity);
			FSMComp f = MM.FSM.get(entity);
			SteerComp s = MM.STEER.get(entity);
			// Order matters: losing sight goes to SEEK before range is checked, and an obstacle
			// ahead is handled before the stuck test.
			if (FSMTool.makeDecision(e)) {
				if (!FSMTool.isTargetVisible(s, e)) {
						f.stateMachine.changeState(SEEK);	
						return;
				} else if (FSMTool.isTargetInRange(s, e, MathUtils.random(0.6f, 0.7f))) {
						f.stateMachine.changeState(ATTACK);	
						return;
				} else if (FSMTool.isObstacleAhead(entity, s)) {
					if (e.jumpCD < 0 && FSMTool.canJump(entity)) {
							FSMTool.makeJumpToTarget(entity, s, e);
							f.stateMachine.changeState(JUMP);	
							return;
					}
					// With an obstacle ahead, this return also skips the shared update on that
					// frame, whether or not a jump was possible.
					return;
				} else if (FSMTool.isStuckX(entity)) {
					if (e.jumpCD < 0 && FSMTool.canJump(entity)) {
                        FSMTool.makeJumpToTarget(entity, s, e);
						f.stateMachine.changeState(JUMP);	
					}
				} 
				}
			super.update(entity);
		}
	},
	
	SEEK() {
		@Override
		public void enter(Entity entity) {
			FSMComp f = MM.FSM.get(entity);
			if (f.stateMachine.getPreviousState() == JUMP)	return;
			EnemyComp e = MM.ENEMY.get(entity);
			SteerComp s = MM.STEER.get(entity);
			// seekTime is 0.8 to 1.2 times SEEK_TIME_BUG; once it is negative on a decision frame
			// the bug gives up and wanders.
			e.seekTime = (MathUtils.random(0.8f, 1.2f) * CS.ENEMY.SEEK_TIME_BUG);  
			s.behavior = new SeekBehavior(s, e, false, 1f); 
		}
		@Override
		public void update(Entity entity) {
			EnemyComp e = MM.ENEMY.get(entity);
			FSMComp f = MM.FSM.get(entity);
			SteerComp s = MM.STEER.get(entity);
			e.seekTime -= GdxAI.getTimepiece().getDeltaTime();
			if (FSMTool.makeDecision(e)) {
				if (e.seekTime < 0) {
						f.stateMachine.changeState(WANDER);	
						return;
				} else if (FSMTool.isTargetVisible(s, e)) {
						f.stateMachine.changeState(PURSUE);	
						return;
				} else if (!e.hasSensor && RandTool.isEvent(0.5f)) {
              		FSMTool.sensorLowOn(entity, Sensor.SensorForm.HORIZONTAL_HEX);
				} else if (e.hasSensor) {
             		FSMTool.sensorOff(e);
             		FSMTool.findTarget(entity);
             	}
				if (FSMTool.isObstacleAhead(entity, s)) {
					if (e.jumpCD < 0 && FSMTool.canJump(entity)) {
							FSMTool.makeJumpToTarget(entity, s, e);
							f.stateMachine.changeState(JUMP);	
					}
					return;
				} else 	if (e.jumpCounter > MathUtils.random(2, 4)) {
                        e.jumpCounter = 0;
                        s.behavior = new SeekBehavior(s, e, false, 1f);
                        return;
                } else if (e.destination.y - s.getPosition().y > 0 && RandTool.isEvent(0.5f)) {
                    if (e.jumpCD < 0 && FSMTool.canJump(entity)) {
                        FSMTool.makeJumpToDestination(entity, s, e);
                        e.jumpCounter++;
                        f.stateMachine.changeState(JUMP);
                    }
                    return;
				} else if (FSMTool.isStuckX(entity)) {
					if (e.jumpCD < 0 && FSMTool.canJump(entity)) {
                        FSMTool.makeHighJump(entity, s, e);
						f.stateMachine.changeState(JUMP);	
					}
				}
			}
			super.update(entity);
		}
		@Override
		public void exit(Entity entity) {
			// Switching the sensor off on exit stops a low sensor started in SEEK from outliving
			// the state.
			if (MM.ENEMY.get(entity).hasSensor) FSMTool.sensorOff(MM.ENEMY.get(entity));
		}
	},
	
	DIE() {
		@Override
		public void enter(Entity entity) {
			MM.ANIM.get(entity).setState(0);
			FSMComp f = MM.FSM.get(entity);
			RenderComp r = MM.RENDER.get(entity);
			SteerComp s = MM.STEER.get(entity);
			PhysicsComp p = MM.PHYSICS.get(entity);
			MaterialComp m = MM.MATERIAL.get(entity);
			// Dropping the message 0 and 2 registrations stops alerts from pulling a dead bug out
			// of DIE.
			MessageManager.getInstance().removeListener(f.stateMachine, 0, 2);
			// temp1 is the delay before the fade starts.
			f.temp1 = CS.ENEMY.DIE_TIME;
            r.setTint(CS.COLORS.DEAD_ENEMY_TINT);
            // originY is recomputed from the shrunken height, so the pivot stays in the middle of
            // the sprite.
            r.texHeight/=1.1f;
            r.originY=r.texHeight*0.5f;
            // body filters
            Filter filter = new Filter();
			filter.categoryBits = CS.MASK.ENEMY;
			// The dead body keeps the ENEMY category but only collides with ground and items.
			filter.maskBits = CS.MASK.GROUND | CS.MASK.ITEM;
            p.body.getFixtureList().first().setFilterData(filter);
            entity.remove(HealthComp.class);
			s.behavior = null;
			AudioManager.playDistanceSoundWithPitch(m.dieSound, entity, m.getPitch());
		}
		@Override
		public void update(Entity entity) {
			FSMComp f = MM.FSM.get(entity);
			RenderComp r = MM.RENDER.get(entity);
			f.temp1  -= GdxAI.getTimepiece().getDeltaTime(); 
			if (f.temp1 <= 0) {
				// Once the delay has run out, alpha drops by frame time divided by OUT_TIME each
				// frame, so from full alpha the fade takes OUT_TIME seconds, for example 2 s when
				// OUT_TIME is 2.
				r.setTintAlpha(r.getTintAlpha()-(GdxAI.getTimepiece().getDeltaTime()/CS.ENEMY.OUT_TIME));
				if(r.getTintAlpha()<=0){
					r.setTintAlpha(0);
					f.stateMachine.changeState(OUT);
				}
			}
		}
	},
	
	OUT() {
		@Override
		public void enter(Entity entity) {
			TransformComp t = MM.TRANSFORM.get(entity);
			EnemyComp e = MM.ENEMY.get(entity);
			// The item roll comes first, and a boss gets a one-in-three chance of a second item.
			// Only when no item drops can a non-boss roll to spawn a boss at its position.
			if (Trackers.getChance(Trackers.itemTracker)) {
                Factory.crItem((ItemType) RandTool.itemFromBasket(Trackers.bItems), t.pos);
				if (e.isBoss && RandTool.isEvent(0.33f)) {
                    Factory.crItem((ItemType) RandTool.itemFromBasket(Trackers.bItems), t.pos);
				}
			} else if (!e.isBoss && Trackers.getChance(Trackers.bossTracker)) {
                Factory.crEnemyBoss(MM.RELATION.get(entity).getParent(), 100, MM.FACTION.get(entity).faction, t.pos);
            }
		}
		@Override
		public void update(Entity entity) {
			// The entity is removed on OUT's first update, after the drops created in enter.
			Meat.engine.removeEntity(entity);
		}
	};
	
	/**
	 * Falling faster than FALL_THRESHOLD wins over running, so a bug moving fast sideways while
	 * falling shows the fall animation.
	 */
	@Override
	public void update(Entity entity) {
		AnimComp a= MM.ANIM.get(entity); 
		RenderComp r= MM.RENDER.get(entity); 
		SteerComp s = MM.STEER.get(entity);
		if (s.getLinearVelocity().y < -CS.ENEMY.FALL_THRESHOLD)
			a.setState(13);
		else if (Math.abs(s.getLinearVelocity().x) > CS.ENEMY.RUN_THRESHOLD || s.getLinearVelocity().y > CS.ENEMY.WALK_TOLERANCE)
            a.setState(11);
		else 
			a.setState(10);
		// Facing is re-evaluated only once per CHANGE_FACING_CD, which keeps the sprite from
		// flipping on every velocity sign change; zero horizontal velocity keeps the current
		// facing.
		r.changeFacingTime -= GdxAI.getTimepiece().getDeltaTime();
		if (r.changeFacingTime < 0) {
			float vel = s.getLinearVelocity().x;
			if (vel > 0 && !r.faceRight) { 
				r.faceRight=true;
			}
			if (vel < 0 && r.faceRight)  {
                r.faceRight=false;
            }
			r.changeFacingTime = CS.ENEMY.CHANGE_FACING_CD;
		}
		
	}


	@Override
	public boolean onMessage(Entity entity, Telegram telegram) {
		switch (telegram.message) {
		
		// a sensor found a target and sent Data(sender,target); a wandering entity the sender can see takes over that target
		case 0:
			FSMComp fs = MM.FSM.get(entity);
			// A missing FSMComp still reports the message as handled.
			if(fs == null) {
				return true;
			}
			if (fs.stateMachine.getCurrentState() == WANDER) {
				Msg.Data d = (Msg.Data) telegram.extraInfo;
				Entity alertSender = d.sender;
				Entity target = d.target;
				// A bug also receives its own message 0 and ignores it.
				if(alertSender==entity) {
					return true;
				}
				// The target is adopted only if it belongs to a different faction than this bug
				// and the sender can see this bug.
				if (MM.FACTION.get(entity).faction != MM.FACTION.get(target).faction) {
					if (FSMTool.canSeeReceiver(alertSender, entity)) {
						FSMTool.sensorOff(MM.ENEMY.get(entity));
						MM.ENEMY.get(entity).setTarget(target);
						// The receiver takes the shared target into SEEK, where it searches until
						// it sees the target and then pursues.
						fs.stateMachine.changeState(SEEK);
					} 	
				} 
			}
			return true;
			
		// an entity whose target is the sender drops back to wandering
		case 2 :
			// Message 2 carries the sending entity itself as extraInfo, not a Msg.Data.
			Entity sender = (Entity) telegram.extraInfo;
			EnemyComp e = MM.ENEMY.get(entity);
			if (MM.ENEMY.has(entity) && e.getTarget()==sender) {
				fs = MM.FSM.get(entity);
				// DIE is left out so that a dying bug is not sent back to WANDER through BYPASS.
				if(fs.stateMachine.getCurrentState()!=DIE)	fs.stateMachine.changeState(BYPASS);
			}
            return true;
		default:
			return false;
		}
	}	
	@Override
	public void enter(Entity entity) {
		
	}
	@Override
	public void exit(Entity entity) {
	}	
}
