/*
 * Assembles the exit door at a given position: a frame drawn at z 1, a DoorPortal child and a
 * DoorSlider child placed at fixed local offsets, and an ExitDoorScript that holds all three
 * entities. Its state machine waits in IDLE until other code switches it to OPEN_SLIDER, which
 * calls startSlider on entry and polls isSliderUp every tick. Once the slider is up it moves to
 * READY, whose entry calls enablePortal and which then stays put. The pause component's handlers
 * return whatever the base Pausable returns.
 */
package com.torlevio.gg.ecs.entities.logic.exitDoor;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.PauseComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TestComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.Pausable;
import com.torlevio.gg.ecs.scripts.ExitDoorScript;
import com.torlevio.gg.tools.Factory;

public class ExitDoor extends GameObject {

    private static final Vector2 SIZE = new Vector2(0.65f, 0.80f);

    private RenderComp renderC;
    private FSMComp fsmC;
    private PauseComp pauseC;

    public ExitDoor(Vector2 pos) {
        super(415);

        setTransformC(pos);
        setRenderC();
        setFsmC();
        setPauseC();

        // The children are built and parented before the script so their entities can be passed to
        // it; the portal sits 0.115 and the slider 0.09 below the door centre.
        DoorPortal doorPortal = new DoorPortal();
        doorPortal.setLocalPosition(0f, -0.115f);
        doorPortal.setParent(getEntity());

        DoorSlider doorSlider = new DoorSlider();
        doorSlider.setLocalPosition(0f, -0.09f);
        doorSlider.setParent(getEntity());

        ExitDoorScript doorScript = new ExitDoorScript(
                getEntity(),
                doorSlider.getEntity(),
                doorPortal.getEntity()
        );

        TestComp testComp = new TestComp();

        Factory.addComponentsToEntity(
                getEntity(),
                transformC,
                renderC,
                fsmC,
                pauseC,
                doorScript,
                testComp
        );
     }

    private void setTransformC(Vector2 pos) {
        transformC.pos.set(pos);
        // The frame is on z 1 and the slider on z 2, keeping their depth values apart.
        transformC.z = 1;
    }

    private void setRenderC() {
        renderC = Builder.renderC();

        renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/door_frame");
        renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
        renderC.texHeight = SIZE.y + CS.RENDER.BORDER;
        // Origin at the centre of the padded texture, for example (0.65 + BORDER) / 2 across and
        // (0.80 + BORDER) / 2 up.
        renderC.originX = renderC.texWidth * .5f;
        renderC.originY = renderC.texHeight * .5f;
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();

        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), ExitDoorFSM.IDLE);
    }

    private void setPauseC() {
        pauseC = Builder.pauseC();

        pauseC.pausable = new Pausable() {
            @Override
            public boolean pause(Entity entity) {
                return super.pause(entity);
            }

            @Override
            public boolean unPause(Entity entity) {
                return super.unPause(entity);
            }
        };
    }

    public enum ExitDoorFSM implements State<Entity> {
        IDLE() {

        },
        OPEN_SLIDER() {
            @Override
            public void enter(Entity entity) {
                ExitDoorScript script = MM.getComp(ExitDoorScript.class, entity);

                // startSlider is called once, on entry, not on each tick.
                script.startSlider();
            }

            @Override
            public void update(Entity entity) {
                ExitDoorScript script = MM.getComp(ExitDoorScript.class, entity);

                // Checked every tick; the move to READY happens on the first update that sees the
                // slider up.
                if (script.isSliderUp())
                    MM.FSM.get(entity).stateMachine.changeState(READY);
            }
        },
        READY() {
            @Override
            public void enter(Entity entity) {
                ExitDoorScript script = MM.getComp(ExitDoorScript.class, entity);

                // enablePortal runs once on entry; READY has no update, so the door stays in this
                // state.
                script.enablePortal();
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
}
