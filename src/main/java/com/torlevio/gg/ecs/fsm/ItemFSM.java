/*
 * Runs a dropped item's lifetime as a gdx-ai state machine over Ashley entities. START hands off
 * to BIRTH, which plays the spawn transition and then turns gravity on. LIVE counts down a fixed
 * lifetime, and FLICKERING then pulses the tint alpha for a randomized span before removing the
 * entity with an exit particle burst. No state here switches to DIE; when DIE is set, its enter
 * plays the material's die sound if there is one and removes the entity at once. Timers live in
 * the shared FSMComp fields temp1 and temp2, and each state that reads them first sets them in its
 * enter.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.TransTool;

public enum ItemFSM implements State<Entity> {

  START() {
    public void update(final Entity entity) {
      MM.FSM.get(entity).stateMachine.changeState(ItemFSM.BIRTH);
    }
  },

  BIRTH() {
    public void update(final Entity entity) {
      // The switch to LIVE happens on the tick transPhysAnim returns true. Gravity is enabled in
      // the same step, so the item starts falling only after the transition.
      if (TransTool.transPhysAnim(entity, CS.TRANS.ITEM_TIME)) {
        MM.FSM.get(entity).stateMachine.changeState(ItemFSM.LIVE);
        TransTool.gravity(entity, true);
      }
    }
  },

  LIVE() {
    public void enter(final Entity entity) {
      MM.FSM.get(entity).temp1 = CS.ITEM.LIFE_TIME;
    }

    public void update(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      // The countdown uses the gdx-ai timepiece delta, so it advances only as fast as that
      // timepiece is updated.
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      if (fsm.temp1 < 0.0f) {
        fsm.stateMachine.changeState(ItemFSM.FLICKERING);
      }
    }
  },

  FLICKERING() {
    public void enter(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      // The flicker span is DIE_TIME scaled by a random 0.9 to 1.1. temp2 starts at pi, so cos
      // gives -1 and alpha opens at its minimum, 0.6 - 0.4 = 0.2.
      fsm.temp1 = MathUtils.random(0.9f, 1.1f) * CS.ITEM.DIE_TIME;
      fsm.temp2 = MathUtils.PI;
    }

    public void update(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      RenderComp render = MM.RENDER.get(entity);
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      // The phase grows by 2π·FLICKERING_FREQUENCY per second, giving FLICKERING_FREQUENCY full
      // pulses a second, with alpha swinging between 0.2 and 1.0.
      fsm.temp2 += GdxAI.getTimepiece().getDeltaTime() * 2.0f * MathUtils.PI * CS.ITEM.FLICKERING_FREQUENCY;
      render.setTintAlpha(0.6f + MathUtils.cos(fsm.temp2) * 0.4f);
      if (fsm.temp1 <= 0.0f) {
        Factory.crParticlesEjector(MM.TRANSFORM.get(entity).pos, ParticlesType.ITEM_OUT);
        Meat.engine.removeEntity(entity);
      }
    }
  },

  DIE() {
    public void enter(final Entity entity) {
      // The sound is optional, but the entity must have a TransformComp for the particle position.
      if (MM.MATERIAL.has(entity)) {
        MaterialComp mat = MM.MATERIAL.get(entity);
        AudioManager.playDistanceSoundWithPitch(mat.dieSound, entity, mat.getPitch());
      }
      Factory.crParticlesEjector(MM.TRANSFORM.get(entity).pos, ParticlesType.ITEM_DIE);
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
