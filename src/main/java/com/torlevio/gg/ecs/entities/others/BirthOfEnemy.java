/*
 * Creates a visual entity at a given point that plays the birth-of-enemy animation and runs
 * BirthOfEnemyFSM, keeping the parent entity in the FSM component. The animation is registered
 * before the render component because the render setup reads its first texture region from the
 * current animation state.
 */
package com.torlevio.gg.ecs.entities.others;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.AnimComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.fsm.BirthOfEnemyFSM;
import com.torlevio.gg.tools.Factory;

public class BirthOfEnemy extends GameObject {
    private TransformComp transformC;
    private AnimComp animC;
    private RenderComp renderC;
    private FSMComp fsmC;
    private FactionComp factionC;

    private final static Vector2 SIZE = new Vector2(0.4f, 0.4f);
    public BirthOfEnemy (Entity parent, int layer, Faction faction, Vector2 position) {
        super(layer);

        setTransformC(position);
        setAnimC();
        setRenderC();
        setFsmC(parent);
        setFactionC(faction);

        Factory.addComponentsToEntity(getEntity(), transformC, animC, renderC, fsmC, factionC);
    }

    private void setTransformC(Vector2 position) {
        transformC = Builder.transformC();
        transformC.pos.set(position);
        transformC.z = 12;
    }

    private void setAnimC() {
        animC = Builder.animC();
        animC.animations.put(1, Meat.gg.assets.birthOfEnemy);
        // State 1 selects the animation stored under key 1 just above.
        animC.setState(1);
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        // Takes the frame at time 0 so that a region is set from the start.
        renderC.textureRegion = animC.animations.get(animC.getState()).getKeyFrame(0f);
        renderC.canRotate = false;
        // The drawn size is the 0.4 body size plus CS.RENDER.BORDER on each axis, and the origin
        // is placed at its centre.
        renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
        renderC.texHeight = SIZE.y + CS.RENDER.BORDER;
        renderC.originX = renderC.texWidth * 0.5f;
        renderC.originY = renderC.texHeight * 0.5f;
    }

    private void setFsmC(Entity parent) {
        fsmC = Builder.fsmC();
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), BirthOfEnemyFSM.START);
        // The parent entity is kept only here, in the FSM component's object field.
        fsmC.object = parent;
    }

    private void setFactionC(Faction faction) {
        factionC = Builder.factionC();
        factionC.faction = faction;
    }
}
