/*
 * Times out a club entity. START switches to LIVE on its first update, and LIVE loads
 * CS.WEAPONRY.CLUB_MAX_TIME into FSMComp.temp1 and subtracts the gdx-ai frame delta on each
 * update. DIE removes the entity as soon as it is entered.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.ecs.MM;

public enum ClubFSM implements State<Entity> {

	START() {
		@Override
		public void update(Entity entity) {
			MM.FSM.get(entity).stateMachine.changeState(LIVE);
		}
	},

	LIVE() {
		@Override
		public void enter(Entity entity) {
			FSMComp comp = MM.FSM.get(entity);
			comp.temp1 = CS.WEAPONRY.CLUB_MAX_TIME;
		}

		@Override
		public void update(Entity entity) {
			FSMComp comp = MM.FSM.get(entity);
			comp.temp1 -= GdxAI.getTimepiece().getDeltaTime();
			// Unlike the bullet countdown, reaching exactly zero already ends the club's life.
			if (comp.temp1 <= 0) {
				comp.stateMachine.changeState(DIE);
			}
		}
	},

	DIE() {
		@Override
		public void enter(Entity entity) {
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
		return false;
	}
}
