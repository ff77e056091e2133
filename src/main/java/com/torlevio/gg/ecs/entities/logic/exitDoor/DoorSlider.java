/*
 * Builds the sliding panel of the exit door, drawn at z 2 with the frame at z 1, and lifts it out
 * of the way when told to. Its state machine idles until other code switches it to START_LIFT,
 * which plays the keys-collected sound on entry. It then shrinks the slider by each frame's delta
 * through DoorSliderScript until isShrunk reports true, and parks in MOVED_UP.
 */
package com.torlevio.gg.ecs.entities.logic.exitDoor;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.scripts.DoorSliderScript;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;

public class DoorSlider extends GameObject {

    private static final Vector2 SIZE = new Vector2(0.6f, 0.73f);

    private RenderComp renderC;
    private FSMComp fsmC;
    private final DoorSliderScript script;

    DoorSlider() {
        setTransformC();

        // The script must exist before setRenderC runs, because that method hands it the sprite.
        script = new DoorSliderScript();

        setRenderC();
        setFsmC();

        Factory.addComponentsToEntity(
                getEntity(),
                transformC,
                renderC,
                fsmC,
                script
        );
    }

    private void setTransformC() {
        transformC.z = 2;
    }

    private void setRenderC() {
        renderC = Builder.renderC();

        Sprite sprite = new Sprite(Meat.gg.assets.imagesMap.get("items/door_slider"));
        sprite.setSize(SIZE.x, SIZE.y);
        // Origin at the sprite centre, (0.3, 0.365) for the 0.6 by 0.73 size.
        sprite.setOriginCenter();

        // The same Sprite instance is drawn by the render component and passed to the script, so
        // changes the script makes to it show on screen.
        renderC.sprites.add(sprite);

        script.setSliderSprite(sprite);
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();

        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), DoorSliderFSM.IDLE);
    }

    public enum DoorSliderFSM implements State<Entity> {
        IDLE() {

        },
        START_LIFT() {
            @Override
            public void enter(Entity entity) {

                AudioManager.playUISound(Assets.Sounds.G_KEYS_COLLECTED.path);

            }

            @Override
            public void update(Entity entity) {

                DoorSliderScript script = MM.getComp(DoorSliderScript.class, entity);

                script.shrinkSlider(GdxAI.getTimepiece().getDeltaTime());

                // MOVED_UP has no behaviour of its own, so the lift stops once the slider is
                // shrunk.
                if (script.isShrunk())
                    MM.FSM.get(entity).stateMachine.changeState(MOVED_UP);

            }
        },
        MOVED_UP() {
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
