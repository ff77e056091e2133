/*
 * Runs a moving platform. After a random delay it plays a horizontal spawn transition, then
 * installs steering that follows its arrive points while steadying its rotation. WORK and STUCK
 * sample the platform's speed every 0.3 s to set the sound pitch and spin the cog sprite. A
 * platform that stays slow past STUCK_MAX_TIME takes damage. DIE builds a new Platform from the
 * same PlatformData at the next arrive point, so that data outlives each entity. In FSMComp, temp1
 * is the sample timer, temp2 the last sampled speed and tVec1.x the stuck timer.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.AudioComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.SteerComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.behaviors.ArrivePointsBehavior;
import com.torlevio.gg.ecs.behaviors.BlendBehavior;
import com.torlevio.gg.ecs.behaviors.RotationStabilizationBehavior;
import com.torlevio.gg.ecs.entities.Platform;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.TransTool;

public enum PlatformFSM implements State<Entity> {

  START() {
    public void update(final Entity entity) {
      MM.FSM.get(entity).stateMachine.changeState(PlatformFSM.DELAY);
    }
  },

  DELAY() {
    public void enter(final Entity entity) {
      // This is a random 3 to 5 s wait before the spawn transition starts.
      MM.FSM.get(entity).temp1 = MathUtils.random(3.0f, 5.0f);
    }

    public void update(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      if (fsm.temp1 <= 0.0f) {
        fsm.stateMachine.changeState(PlatformFSM.BIRTH);
      }
    }
  },

  BIRTH() {
    public void update(final Entity entity) {
      // Steering is attached in BIRTH's exit, so the platform starts moving only after the
      // transition reports completion and the state leaves BIRTH.
      if (TransTool.transRectHorizontal(entity, CS.TRANS.PLATFORM_TIME)) {
        MM.FSM.get(entity).stateMachine.changeState(PlatformFSM.WORK);
      }
    }

    public void exit(final Entity entity) {
      SteerComp steer = MM.STEER.get(entity);
      Platform.PlatformData platformData = (Platform.PlatformData) MM.FSM.get(entity).object;
      // The arrive pointer sits at 1.2 times the platform height. Arrive and rotation
      // stabilization are blended with equal weights of 1.0.
      steer.arrivePointer = Factory.crArrivePointer(entity, platformData.height * 1.2f);
      ArrivePointsBehavior arrive = new ArrivePointsBehavior(steer, platformData.arrivePoints, platformData.startIndex, platformData.stiffness);
      RotationStabilizationBehavior rotStab = new RotationStabilizationBehavior(steer, 0.3f);
      steer.behavior = new BlendBehavior(steer).add(arrive, 1.0f).add(rotStab, 1.0f);
    }
  },

  WORK() {
    public void update(final Entity entity) {
      SteerComp steer = MM.STEER.get(entity);
      FSMComp fsm = MM.FSM.get(entity);
      RenderComp render = MM.RENDER.get(entity);
      AudioComp audio = MM.AUDIO.get(entity);
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      // temp1 comes over from DELAY, where it ended at or below zero, so WORK takes its first
      // speed sample on its first tick.
      if (fsm.temp1 < 0.0f) {
        fsm.temp1 = 0.3f;
        fsm.temp2 = steer.getLinearVelocity().len();
        // Below 0.1 the platform counts as stuck. Otherwise the pitch is 0.5 +
        // speed·PLATFORM_PITCH_GAIN before clamping; for example, a speed of 2 gives 0.5 + 2·gain.
        if (fsm.temp2 < 0.1f) {
          audio.isStuck = true;
          fsm.stateMachine.changeState(PlatformFSM.STUCK);
        }
        else {
          audio.pitch = AudioManager.clampSoundPitch(0.5f + fsm.temp2 * CS.AUDIO.PLATFORM_PITCH_GAIN);
          audio.isStuck = false;
        }
      }
      // temp2 keeps the last sample between samples, so the cog turns by 5·speed on each update
      // call, not per second.
      render.children.get("cog").localRotation += fsm.temp2 * 5.0f;
    }
  },

  STUCK() {
    public void enter(final Entity entity) {
      // Only the stuck timer is reset here. temp1 keeps its value, so sampling stays on the 0.3 s
      // cadence across the state change.
      MM.FSM.get(entity).tVec1.x = CS.ENT.STUCK_MAX_TIME;
    }

    public void update(final Entity entity) {
      SteerComp steer = MM.STEER.get(entity);
      FSMComp fsm = MM.FSM.get(entity);
      RenderComp render = MM.RENDER.get(entity);
      AudioComp audio = MM.AUDIO.get(entity);
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      fsm.tVec1.x -= GdxAI.getTimepiece().getDeltaTime();
      if (fsm.temp1 < 0.0f) {
        fsm.temp1 = 0.3f;
        fsm.temp2 = steer.getLinearVelocity().len();
        // Recovery needs a speed above 0.1, while WORK enters STUCK below 0.1, so a speed of
        // exactly 0.1 leaves the current state unchanged.
        if (fsm.temp2 > 0.1f) {
          audio.pitch = AudioManager.clampSoundPitch(0.5f + fsm.temp2 * CS.AUDIO.PLATFORM_PITCH_GAIN);
          audio.isStuck = false;
          fsm.stateMachine.changeState(PlatformFSM.WORK);
        }
        // Both checks run in the same sample. A platform that recovers on the tick its stuck timer
        // expires still takes the damage and ends up in STUCK. Re-entering STUCK reruns enter and
        // restarts tVec1.x, so a platform that stays stuck loses 35% of max health every
        // STUCK_MAX_TIME.
        if (fsm.tVec1.x < 0.0f) {
          HealthComp health = MM.HEALTH.get(entity);
          health.damageable.onTakeDamage(entity, health, health.maxValue * 0.35f);
          AudioManager.playDistanceSound(Assets.Sounds.C_SQUEEZE_ENTITY.path, entity);
          fsm.stateMachine.changeState(PlatformFSM.STUCK);
        }
      }
      render.children.get("cog").localRotation += fsm.temp2 * 5.0f;
    }
  },

  DIE() {
    public void enter(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      AudioComp audio = MM.AUDIO.get(entity);
      MaterialComp mat = MM.MATERIAL.get(entity);
      // The looping sound is stopped before the entity goes away, since removal alone is not shown
      // stopping it.
      AudioManager.stopSound(audio.sound, audio.soundID);
      AudioManager.playDistanceSoundWithPitch(mat.dieSound, entity, mat.getPitch());
      Platform.PlatformData platformData = (Platform.PlatformData) fsm.object;
      // startIndex wraps to 0 after the last point; with 3 points, index 2 becomes 0. The new
      // platform then starts from that point's position.
      platformData.startIndex++;
      if (platformData.startIndex >= platformData.arrivePoints.size) {
        platformData.startIndex = 0;
      }
      platformData.startPosition.set(platformData.arrivePoints.get(platformData.startIndex));
      new Platform(platformData);
      Meat.engine.removeEntity(entity);
    }
  };

  public void enter(final Entity entity) {
    // gdx-ai interface
  }

  public void update(final Entity entity) {
    // gdx-ai interface
  }

  public void exit(final Entity entity) {
    // gdx-ai interface
  }

  public boolean onMessage(final Entity entity, final Telegram telegram) {
    // gdx-ai interface
    return false;
  }
}
