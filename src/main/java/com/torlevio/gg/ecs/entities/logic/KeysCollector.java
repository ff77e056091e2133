/*
 * Builds a HUD entity that shows how many keys have been collected out of how many are needed, and
 * runs a small state machine that opens the exit door once that count is reached. The constructor
 * creates the state machine and the HUD table first. It then builds the KeysCollectorScript from
 * Rules.keys and the HUD component, and only after that fills the label, because the HUD lambda
 * reads the script. On its first update the machine steps from AWAKE to START, which calls
 * findExitDoor once. UPDATE then compares the two counts every tick until it calls openDoor and
 * parks in OUT.
 */
package com.torlevio.gg.ecs.entities.logic;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Rules;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.HUDComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.scripts.KeysCollectorScript;
import com.torlevio.gg.systems.HUDSystem;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.ui.UINumber;

public class KeysCollector extends GameObject {

    private final KeysCollectorScript collectorScript;

    private HUDComp hudC;
    private FSMComp fsmC;

    public KeysCollector() {
        super(500);

        setFsmC();
        setHudComp();

        // The script is handed hudC, and the counts it reports are what both the HUD label and the
        // UPDATE state read.
        collectorScript = new KeysCollectorScript(Rules.keys, hudC);

        Factory.addComponentsToEntity(
                getEntity(),
                fsmC,
                hudC,
                collectorScript
        );

        // Fills the label straight away as collected/required, for example 2/3 when two of three
        // keys are held, instead of waiting for a later refresh.
        hudC.updatable.updateUI();
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();

        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), FSM.AWAKE);
    }

    private void setHudComp() {
        TextureRegion imageRegion = new TextureRegion(Meat.gg.assets.imagesMap.get("items/key"));
        Image image = new Image(imageRegion);

        UINumber numberActor = new UINumber(Meat.gg.assets);

        Table table = new Table();
        table.add(image).size(57.6f, 23.039999f);
        table.add(numberActor).padLeft(14.4f).minWidth(CS.UI.NUMBER_MIN_WIDTH);

        hudC = Builder.hudC();
        // The lambda reads collectorScript lazily, so it is safe to assign before the field is
        // set, as long as it is not invoked until the constructor has set collectorScript.
        hudC.updatable = () -> {
            numberActor.updateTextAndSize(collectorScript.getCollectedKeys() + "/" + collectorScript.getKeysRequired());

            // Because the test is >=, a count above the requirement, such as 4/3, also shows the
            // full colour.
            if (collectorScript.getCollectedKeys() >= collectorScript.getKeysRequired())
                numberActor.setLabelColor(CS.COLORS.HUD_KEYS_FULL);
        };
        hudC.actor = table;
        hudC.hudPlace = HUDSystem.HUDPlace.LOGIC;
    }

    private enum FSM implements State<Entity> {
        AWAKE() {
            @Override
            public void update(Entity entity) {

                // DefaultStateMachine does not run the initial state's enter, and AWAKE only hands
                // over here, so START's work happens on the second update rather than in the
                // constructor.
                MM.FSM.get(entity).stateMachine.changeState(START);

            }
        },
        START() {
            @Override
            public void update(Entity entity) {
                MM.getComp(KeysCollectorScript.class, entity).findExitDoor();
                MM.FSM.get(entity).stateMachine.changeState(UPDATE);
            }
        },
        UPDATE() {
            @Override
            public void update(Entity entity) {

                KeysCollectorScript collectorScript = MM.getComp(KeysCollectorScript.class, entity);
                int collectedKeys = collectorScript.getCollectedKeys();
                int keysRequired = collectorScript.getKeysRequired();

                // openDoor is called exactly once, because the switch to OUT, whose update does
                // nothing, stops this check on later ticks.
                if (collectedKeys >= keysRequired) {
                    collectorScript.openDoor();
                    MM.FSM.get(entity).stateMachine.changeState(OUT);
                }

            }
        },
        OUT() {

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
