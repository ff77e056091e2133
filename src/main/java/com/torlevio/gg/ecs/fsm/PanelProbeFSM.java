/*
 * Cycles a PanelProbe between idle and a single firing step. IDLE's enter restores the probe's
 * defaults. LAUNCH passes to EXPIRE on its next update, and EXPIRE calls the probe's execute only
 * when fsm.tempBool is set, then returns straight to IDLE. The probe is kept in FSMComp.object and
 * cast on each use, so that field must hold a PanelProbe.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.minors.PanelProbe;

public enum PanelProbeFSM implements State<Entity> {

  START() {
    public void update(final Entity entity) {
      MM.FSM.get(entity).stateMachine.changeState(PanelProbeFSM.IDLE);
    }
  },

  IDLE() {
    public void enter(final Entity entity) {
      ((PanelProbe) MM.FSM.get(entity).object).setDefaults();
    }
  },

  LAUNCH() {
    public void update(final Entity entity) {
      MM.FSM.get(entity).stateMachine.changeState(PanelProbeFSM.EXPIRE);
    }
  },

  EXPIRE() {
    public void enter(final Entity entity) {
      FSMComp fsm = MM.FSM.get(entity);
      // tempBool is the only gate on execute, and EXPIRE leaves its value unchanged.
      if (fsm.tempBool) {
        ((PanelProbe) fsm.object).execute();
      }
      // Changing state inside enter means EXPIRE never sees an update tick. IDLE's enter runs
      // immediately and resets the probe right after execute.
      MM.FSM.get(entity).stateMachine.changeState(PanelProbeFSM.IDLE);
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
