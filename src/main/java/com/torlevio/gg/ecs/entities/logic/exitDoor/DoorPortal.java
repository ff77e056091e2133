/*
 * Builds the portal that sits inside the exit door and, once enabled, grants the win when the
 * player holds all three of its sensors long enough to fill a bar. Until then it only draws a
 * texture and waits in START, which does nothing, until other code switches its state to ENABLE.
 * Entering ENABLE creates three PlayerSensor children and a CompletionBar child and stores their
 * entities in a DoorPortalScript on this entity. The next update moves to UPDATE, which reads that
 * script each tick and fills the bar by the frame delta while every sensor is pressed. When the
 * bar completes it moves to END, which calls win.
 */
package com.torlevio.gg.ecs.entities.logic.exitDoor;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.minors.CompletionBar;
import com.torlevio.gg.ecs.entities.minors.PlayerSensor;
import com.torlevio.gg.ecs.scripts.CompletionBarScript;
import com.torlevio.gg.ecs.scripts.DoorPortalScript;
import com.torlevio.gg.ecs.scripts.PlayerSensorScript;
import com.torlevio.gg.tools.Factory;

public class DoorPortal extends GameObject {

    /**
     * Drawn size of the portal texture before CS.RENDER.BORDER is added to width and height.
     */
    private static final Vector2 SIZE = new Vector2(0.47f, 0.55f);
    /**
     * Offset of each sensor from the portal centre: left at (-0.14, 0.14), right at (0.14, 0.14)
     * and down at (0, -0.14).
     */
    private static final float SENSOR_DISPLACEMENT = 0.14f;

    private RenderComp renderC;
    private FSMComp fsmC;

    DoorPortal() {
        setRenderC();
        setFsmC();

        Factory.addComponentsToEntity(
                getEntity(),
                renderC,
                fsmC
        );
    }

    private void setRenderC() {
        renderC = Builder.renderC();

        renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/door_portal");
        renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
        renderC.texHeight = SIZE.y + CS.RENDER.BORDER;
        // The origin is the centre of the padded texture, for example (0.47 + BORDER) / 2 across.
        renderC.originX = renderC.texWidth * .5f;
        renderC.originY = renderC.texHeight * .5f;
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();

        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), DoorPortalFSM.START);
    }

    public enum DoorPortalFSM implements State<Entity> {
        START() {

        },
        ENABLE() {
            @Override
            public void enter(Entity entity) {
                // The sensors and the bar are only created here, so none of them exist while the
                // portal is in START.
                PlayerSensor leftSensor = new PlayerSensor();
                leftSensor.setLocalPosition(-SENSOR_DISPLACEMENT, SENSOR_DISPLACEMENT);
                leftSensor.setParent(entity);


                PlayerSensor rightSensor = new PlayerSensor();
                rightSensor.setLocalPosition(SENSOR_DISPLACEMENT, SENSOR_DISPLACEMENT);
                rightSensor.setParent(entity);


                PlayerSensor downSensor = new PlayerSensor();
                downSensor.setLocalPosition(0f, -SENSOR_DISPLACEMENT);
                downSensor.setParent(entity);


                CompletionBar completionBar = new CompletionBar();
                completionBar.setLocalPosition(0f, 0.33f);
                completionBar.setParent(entity);

                DoorPortalScript doorScript = new DoorPortalScript(
                        leftSensor.getEntity(),
                        rightSensor.getEntity(),
                        downSensor.getEntity(),
                        completionBar.getEntity()
                );

                // UPDATE fetches this component on every tick, so it relies on ENABLE.enter having
                // run first.
                entity.add(doorScript);

            }

            @Override
            public void update(Entity entity) {

                MM.FSM.get(entity).stateMachine.changeState(UPDATE);

            }
        },
        UPDATE() {
            @Override
            public void update(Entity entity) {

                DoorPortalScript doorScript = MM.getComp(DoorPortalScript.class, entity);
                PlayerSensorScript leftSensorScript = MM.getComp(PlayerSensorScript.class, doorScript.leftSensor);
                PlayerSensorScript rightSensorScript = MM.getComp(PlayerSensorScript.class, doorScript.rightSensor);
                PlayerSensorScript downSensorScript = MM.getComp(PlayerSensorScript.class, doorScript.downSensor);
                CompletionBarScript barScript = MM.getComp(CompletionBarScript.class, doorScript.completionBar);

                // All three sensors must be pressed at the same time; while any one is released,
                // the bar gets no increment in this state.
                if (leftSensorScript.isPressed() && rightSensorScript.isPressed() && downSensorScript.isPressed()) {
                    barScript.increment(GdxAI.getTimepiece().getDeltaTime());

                    if (barScript.isCompleted()) {
                        MM.FSM.get(entity).stateMachine.changeState(END);
                    }
                }

            }
        },
        END() {
            @Override
            public void enter(Entity entity) {

                // win runs once on entering END; END keeps the empty update, so the portal does
                // nothing after this.
                Meat.logic.win();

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
