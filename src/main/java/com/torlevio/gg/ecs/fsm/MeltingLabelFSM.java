/*
 * Makes a text label drift upward and then fade out. START moves to LIVE, which stores a lifetime
 * in temp1 and a speed factor in temp2, then moves the label every tick until the lifetime ends.
 * OUT keeps the same motion while lowering the label's alpha, and removes the entity once alpha
 * reaches zero. The horizontal drift factor is read from fsm.tVec1.x, which these states never
 * set.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.LabelComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.MM;

public enum MeltingLabelFSM implements State<Entity> {

  START() {
    public void update(final Entity entity) {
      MM.FSM.get(entity).stateMachine.changeState(MeltingLabelFSM.LIVE);
    }
  },

  LIVE() {
    public void enter(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      fsm.temp1 = CS.ITEM.MELTING_LABEL_LIFE_TIME;
      fsm.temp2 = CS.ITEM.MELTING_LABEL_VELOCITY_FACTOR;
    }

    public void update(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      TransformComp trans = MM.TRANSFORM.get(entity);
      // delta = dt·temp2 is the vertical step, and tVec1.x·delta is the horizontal step. For
      // example, temp2 = 2, tVec1.x = 0.5 and dt = 0.016 move the label by (0.016, 0.032).
      float delta = GdxAI.getTimepiece().getDeltaTime() * fsm.temp2;
      trans.pos.add(fsm.tVec1.x * delta, delta);
      fsm.temp1 -= GdxAI.getTimepiece().getDeltaTime();
      if (fsm.temp1 <= 0.0f) {
        fsm.stateMachine.changeState(MeltingLabelFSM.OUT);
      }
    }
  },

  OUT() {
    public void update(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      TransformComp trans = MM.TRANSFORM.get(entity);
      LabelComp label = MM.LABEL.get(entity);
      float delta = GdxAI.getTimepiece().getDeltaTime() * fsm.temp2;
      // OUT reuses the temp2 written by LIVE's enter, so it relies on having been reached through
      // LIVE.
      trans.pos.add(fsm.tVec1.x * delta, delta);
      // Alpha drops by 2 per second, so a fully opaque label fades in 0.5 s. The <= test still
      // removes the entity when the last step overshoots below zero.
      label.color.a -= GdxAI.getTimepiece().getDeltaTime() * 2.0f / 1.0f;
      if (label.color.a <= 0.0f) {
        Meat.engine.removeEntity(entity);
      }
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
