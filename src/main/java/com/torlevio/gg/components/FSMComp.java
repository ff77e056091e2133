/*
 * Pooled component wrapping a gdx-ai StateMachine over entities, plus scratch fields that states
 * can use between updates. update() forwards to the machine, and the component is also a Telegraph
 * that declines every message.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.ai.msg.Telegraph;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

public class FSMComp implements Component, Pool.Poolable, Telegraph {

    /**
     * Null after reset, so it must be assigned before update() is called.
     */
    public StateMachine<Entity, State<Entity>> stateMachine;

    /**
     * General scratch values with no fixed meaning in this class, all cleared by reset.
     */
    public float temp1 = 0.0f;
    public float temp2 = 0.0f;
    public Vector2 tVec1 = new Vector2();
    public Vector2 tVec2 = new Vector2();
    public boolean tempBool = false;
    public Object object = null;


    public void update() {
        stateMachine.update();
    }

    @Override
    public void reset() {
        stateMachine = null;
        temp1 = 0.0f;
        temp2 = 0.0f;
        tVec1.setZero();
        tVec2.setZero();
        tempBool = false;
        object = null;
    }

    /**
     * Always returns false, so no telegram is ever reported as handled.
     */
    @Override
    public boolean handleMessage(Telegram telegram) {
        return false;
    }
}
