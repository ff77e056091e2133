/*
 * Controls the player's life cycle. BIRTH's transition ends by activating the player and adding
 * its remaining components, then hands off to IDLE. STAND, RUN, JUMP and FALL switch among
 * themselves on vertical and horizontal speed, foot contacts and input direction, and each sets an
 * animation state id on entry. IDLE, the movement states and NO_FUEL call the shared update after
 * their own checks. That shared update moves any state other than NO_FUEL or START_DIE into
 * NO_FUEL once fuel reaches zero. START_DIE and NO_FUEL both lead to DEAD, whose enter reports the
 * loss. temp1 is each state's timer, and in STAND temp2 stores the timeout length it resets to.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Filter;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.ModifierComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.systems.InputSystem;
import com.torlevio.gg.systems.PlayerSystem;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.MiscTool;
import com.torlevio.gg.tools.TransTool;

public enum PlayerFSM implements State<Entity> {

  START() {
    public void update(final Entity entity) {
      MM.FSM.get(entity).stateMachine.changeState(PlayerFSM.BIRTH);
    }
  },

  BIRTH() {
    public void update(final Entity entity) {
      if (TransTool.transPlayer(entity, CS.TRANS.PLAYER_TIME)) {
        FSMComp fsm = MM.FSM.get(entity);
        // The player is activated and given its remaining components only on the tick the
        // transition reports completion.
        MM.PLAYER.get(entity).isActive = true;
        Player.laterAddComponents(entity);
        fsm.stateMachine.changeState(PlayerFSM.IDLE);
      }
    }

    public void exit(Entity entity) {

    }
  },

  IDLE() {
    public void enter(final Entity entity) {
      // IDLE uses animation 0 and cuts the gas. Apart from the shared fuel check, nothing in IDLE
      // leaves this state.
      MM.ANIM.get(entity).setState(0);
      Meat.engine.getSystem(InputSystem.class).gasOff();
      MiscTool.playerFallPrepare(entity);
    }

    public void update(final Entity entity) {
      MiscTool.playerFallUpdate(entity, MM.PHYSICS.get(entity), MM.PLAYER.get(entity));
      super.update(entity);
    }
  },

  STAND() {
    public void enter(final Entity entity) {
      MM.ANIM.get(entity).setState(10);
      FSMComp fsm = MM.FSM.get(entity);
      // temp1 is the idle timeout, a random 15 to 18 s. temp2 keeps the drawn value so that input
      // can restart the countdown at the same length.
      fsm.temp1 = MathUtils.random(15.0f, 18.0f);
      fsm.temp2 = fsm.temp1;
    }

    public void update(final Entity entity) {
      PhysicsComp physics = MM.PHYSICS.get(entity);
      FSMComp fsm = MM.FSM.get(entity);
      PlayerComp player = MM.PLAYER.get(entity);
      // Falling requires both a downward speed past 0.1 and no foot contacts. The return keeps a
      // second transition from happening in the same tick.
      if (physics.body.getLinearVelocity().y < -0.1f && player.footContacts < 1) {
        fsm.stateMachine.changeState(PlayerFSM.FALL);
        return;
      }
      if (player.direction != PlayerComp.Direction.STILL && Math.abs(physics.body.getLinearVelocity().x) > 0.1f) {
        fsm.stateMachine.changeState(PlayerFSM.RUN);
      }
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      if (fsm.temp1 <= 0.0f) {
        fsm.stateMachine.changeState(PlayerFSM.IDLE);
      }
      // Any non-STILL direction refills the timeout from temp2, so STAND drops to IDLE only after
      // the full span passes with no input.
      if (MM.PLAYER.get(entity).direction != PlayerComp.Direction.STILL) {
        fsm.temp1 = fsm.temp2;
      }
      super.update(entity);
    }
  },

  RUN() {
    public void enter(final Entity entity) {
      MM.ANIM.get(entity).setState(11);
    }

    public void update(final Entity entity) {
      PhysicsComp physics = MM.PHYSICS.get(entity);
      PlayerComp player = MM.PLAYER.get(entity);
      if (physics.body.getLinearVelocity().y < -0.1f && player.footContacts < 1) {
        MM.FSM.get(entity).stateMachine.changeState(PlayerFSM.FALL);
        return;
      }
      // RUN is left below a speed of 0.05 but entered from STAND only above 0.1, so small speed
      // changes near the bound don't flip the state every tick.
      if (player.direction == PlayerComp.Direction.STILL || Math.abs(physics.body.getLinearVelocity().x) < 0.05f) {
        MM.FSM.get(entity).stateMachine.changeState(PlayerFSM.STAND);
      }
      super.update(entity);
    }
  },

  JUMP() {
    public void enter(final Entity entity) {
      MM.ANIM.get(entity).setState(12);
      MM.FSM.get(entity).temp1 = CS.PLAYER.MIN_STATE_TIME;
    }

    public void update(final Entity entity) {
      PhysicsComp physics = MM.PHYSICS.get(entity);
      FSMComp fsm = MM.FSM.get(entity);
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      // JUMP lasts at least MIN_STATE_TIME, then becomes FALL once the vertical speed is no longer
      // positive.
      if (fsm.temp1 <= 0.0f && physics.body.getLinearVelocity().y <= 0.0f) {
        MM.FSM.get(entity).stateMachine.changeState(PlayerFSM.FALL);
      }
      super.update(entity);
    }
  },

  FALL() {
    public void enter(final Entity entity) {
      MM.ANIM.get(entity).setState(13);
      MM.FSM.get(entity).temp1 = CS.PLAYER.MIN_STATE_TIME;
      MiscTool.playerFallPrepare(entity);
    }

    public void update(final Entity entity) {
      PhysicsComp physics = MM.PHYSICS.get(entity);
      FSMComp fsm = MM.FSM.get(entity);
      PlayerComp player = MM.PLAYER.get(entity);
      MiscTool.playerFallUpdate(entity, physics, player);
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      if (fsm.temp1 <= 0.0f) {
        // Landing is checked only after MIN_STATE_TIME. Then a vertical speed above -0.05 or any
        // foot contact returns the player to STAND.
        if (physics.body.getLinearVelocity().y > -0.05f || player.footContacts > 0) {
          MM.FSM.get(entity).stateMachine.changeState(PlayerFSM.STAND);
        }
      }
      super.update(entity);
    }
  },

  START_DIE() {
    public void enter(final Entity entity) {
      MM.ANIM.get(entity).setState(2);
      MM.FSM.get(entity).temp1 = CS.PLAYER.DIE_TIME;
      PlayerComp player = MM.PLAYER.get(entity);
      RenderComp render = MM.RENDER.get(entity);
      PhysicsComp physics = MM.PHYSICS.get(entity);
      player.isActive = false;
      render.setTint(CS.COLORS.DEAD_PLAYER_TINT);
      render.children.removeKey("weapon");
      Filter filter = new Filter();
      // The dead player now collides only with ground and items. The filter is applied to every
      // body fixture and to each wheel's first fixture.
      filter.maskBits = CS.MASK.GROUND | CS.MASK.ITEM;
      for (int i = 0; i < physics.body.getFixtureList().size; ++i) {
        physics.body.getFixtureList().get(i).setFilterData(filter);
      }
      player.wheelLeft.getFixtureList().first().setFilterData(filter);
      player.wheelCenter.getFixtureList().first().setFilterData(filter);
      player.wheelRight.getFixtureList().first().setFilterData(filter);
      // After this, the player's collision and modifier handling stop, input is disabled and gun
      // listeners are cleared, so nothing can act on the dying player.
      entity.remove(CollisionComp.class);
      entity.remove(ModifierComp.class);
      Meat.engine.getSystem(InputSystem.class).gasOff();
      Meat.engine.getSystem(InputSystem.class).stopTurboEffect();
      Meat.engine.getSystem(PlayerSystem.class).stopPlayerSounds();
      for (int i = 0; i < Meat.controls.guns.size(); ++i) {
        Meat.controls.guns.get(i).clearListeners();
      }
      Meat.engine.getSystem(InputSystem.class).allowInput(false);
      AudioManager.playUISound(Assets.Sounds.PLAYER_DIE.path);
    }

    public void update(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      RenderComp render = MM.RENDER.get(entity);
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      if (fsm.temp1 <= 0.0f) {
        // After DIE_TIME, alpha drops by dt/OUT_TIME each tick, so full alpha reaches zero in
        // OUT_TIME seconds. It is then clamped to 0 before switching to DEAD.
        render.setTintAlpha(render.getTintAlpha() - GdxAI.getTimepiece().getDeltaTime() / CS.PLAYER.OUT_TIME);
        if (render.getTintAlpha() <= 0.0f) {
          render.setTintAlpha(0.0f);
          MM.HEALTH.get(entity).barVisible = false;
          MM.PLAYER.get(entity).isDead = true;
          fsm.stateMachine.changeState(PlayerFSM.DEAD);
        }
      }
    }
  },

  NO_FUEL() {
    public void enter(final Entity entity) {
      MM.ANIM.get(entity).setState(0);
      MM.FSM.get(entity).temp1 = 6.0f;
      MM.PLAYER.get(entity).isActive = false;
      Meat.engine.getSystem(InputSystem.class).gasOff();
      Meat.engine.getSystem(InputSystem.class).stopTurboEffect();
      Meat.engine.getSystem(PlayerSystem.class).stopPlayerSounds();
      AudioManager.playUISound(Assets.Sounds.PLAYER_NO_FUEL.path);
    }

    public void update(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      PlayerComp player = MM.PLAYER.get(entity);
      // Any fuel above zero during the 6 s window revives the player into IDLE and restores
      // isActive.
      if (player.fuel > 0.0f) {
        player.isActive = true;
        fsm.stateMachine.changeState(PlayerFSM.IDLE);
      }
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      if (fsm.temp1 <= 0.0f) {
        player.isDead = true;
        fsm.stateMachine.changeState(PlayerFSM.DEAD);
        // The return skips the shared check. Fuel is still zero while the current state is already
        // DEAD, so that check would otherwise switch the player back to NO_FUEL.
        return;
      }
      super.update(entity);
    }
  },

  DEAD() {
    public void enter(final Entity entity) {
      Meat.logic.lose();
    }

    public void update(final Entity entity) {
      // final state: the shared fuel check does not apply
    }
  };

  public void enter(final Entity entity) {
    // gdx-ai interface
  }

  public void update(final Entity entity) {
    // shared by states: running out of fuel switches to NO_FUEL
    PlayerComp player = MM.PLAYER.get(entity);
    FSMComp fsm = MM.FSM.get(entity);
    // Fuel is clamped at 0 so an overspent amount never stays negative. Excluding NO_FUEL keeps
    // its 6 s timer from restarting every tick, and excluding START_DIE keeps a death in progress
    // from being interrupted.
    if (player.fuel <= 0.0f) {
      player.fuel = 0.0f;
      if (fsm.stateMachine.getCurrentState() != NO_FUEL && fsm.stateMachine.getCurrentState() != START_DIE) {
        fsm.stateMachine.changeState(NO_FUEL);
      }
    }
  }

  public void exit(final Entity entity) {
    // gdx-ai interface
  }

  public boolean onMessage(final Entity entity, final Telegram telegram) {
    // gdx-ai interface
    return false;
  }
}
