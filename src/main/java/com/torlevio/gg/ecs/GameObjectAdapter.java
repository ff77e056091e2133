package com.torlevio.gg.ecs;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;

/*
GameObject adapter combined with a FSM.
Wraps an entity and it's subsidiaries.
Apply, if you plan your FSM to take control over GameObject life cycle.
*/

public abstract class GameObjectAdapter extends GameObject {

    /*
    Basic state machine
     */

    private enum GameObjectFSM implements State<GameObjectAdapter> {
        ENABLE() {
            @Override
            public void update(GameObjectAdapter go) {
                go.sm.changeState(START);
            }
        },
        START() {
            @Override
            public void enter(GameObjectAdapter go) {}
            @Override
            public void update(GameObjectAdapter go) {}
            @Override
            public void exit(GameObjectAdapter go) {}
            @Override
            public boolean onMessage(GameObjectAdapter entity, Telegram t) { return false; }
        },
        UPDATE() {
            @Override
            public void enter(GameObjectAdapter go) {}
            @Override
            public void update(GameObjectAdapter go) {}
            @Override
            public void exit(GameObjectAdapter go) {}
            @Override
            public boolean onMessage(GameObjectAdapter entity, Telegram t) { return false; }
        },
        DISABLE() {
            @Override
            public void enter(GameObjectAdapter go) {}
            @Override
            public void update(GameObjectAdapter go) {}
            @Override
            public void exit(GameObjectAdapter go) {}
            @Override
            public boolean onMessage(GameObjectAdapter entity, Telegram t) { return false; }
        };

        @Override
        public void enter(GameObjectAdapter entity) {}

        @Override
        public void update(GameObjectAdapter entity) {}

        @Override
        public void exit(GameObjectAdapter entity) {}

        @Override
        public boolean onMessage(GameObjectAdapter entity, Telegram telegram) {
            return false;
        }
    }


    /* Fields */

    private StateMachine<GameObjectAdapter, State<GameObjectAdapter>> sm;


    /* Methods */

    public GameObjectAdapter(int flag) {
        super(flag);
        // The machine is given this object as its owner here, so states that use go receive
        // this adapter.
        sm = new DefaultStateMachine<>(this);
        sm.changeState( GameObjectFSM.ENABLE );
    }

}
