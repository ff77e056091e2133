/*
 * Shows a level countdown in the HUD and ends the level with a loss when it reaches zero. The
 * TimeCounterScript starts from the level data's time and is given the same UINumber the HUD
 * lambda writes to, so setHudComp must run before the script is built. The state machine waits
 * DELAY_COUNTDOWN seconds in START, counting down in the shared FSMComp.temp1. LIVE then drains
 * the timer by each frame's delta, refreshes the HUD and, at zero, calls lose and parks in OUT.
 * The HUD lambda turns the label to the low-time colour at 30 seconds or less and uses the
 * script's lowTimeSignaled flag so the warning sound plays once per drop below that mark.
 */
package com.torlevio.gg.ecs.entities.logic;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.HUDComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.scripts.TimeCounterScript;
import com.torlevio.gg.systems.HUDSystem;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.ui.UINumber;

public class TimeCounter extends GameObject {

    /**
     * Seconds spent in START before the timer starts to drop; the HUD keeps showing the full time
     * during this delay, since START does not refresh it.
     */
    private static final float DELAY_COUNTDOWN = 1.5f;

    private final TimeCounterScript counterScript;

    private HUDComp hudC;
    private FSMComp fsmC;
    private UINumber timeNumber;

    public TimeCounter() {
        super(501);

        setFsmC();

        setHudComp();

        // timeNumber is assigned inside setHudComp, so moving this line above that call would pass
        // null.
        counterScript = new TimeCounterScript(Meat.gg.master.levManager.levData.time, timeNumber);

        Factory.addComponentsToEntity(
                getEntity(),
                fsmC,
                hudC,
                counterScript
        );

        hudC.updatable.updateUI();
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();

        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), TimeCounterFSM.AWAKE);
    }

    private void setHudComp() {
        TextureRegion imageRegion = new TextureRegion(Meat.gg.assets.imagesMap.get("items/time"));
        Image image = new Image(imageRegion);

        timeNumber = new UINumber(Meat.gg.assets);

        Table table = new Table();
        table.add(image).size(28.8f, 28.800001f);
        table.add(timeNumber).padLeft(33.6f).minWidth(CS.UI.NUMBER_MIN_WIDTH);

        hudC = Builder.hudC();
        hudC.updatable = () -> {

            float currTime = counterScript.getTimer();

            // mm:ss, both parts zero-padded to two digits
            int minutes = MathUtils.floor(currTime / 60f);
            // For 95.7 seconds, minutes = floor(1.595) = 1 and seconds = floor(35.7) = 35, shown
            // as 01:35.
            int seconds = MathUtils.floor(currTime % 60f);
            String minText = (minutes < 10) ? "0" + minutes : "" + minutes;
            String secText = (seconds < 10) ? "0" + seconds : "" + seconds;

            timeNumber.updateTextAndSize(minText + ":" + secText);

            if (currTime <= 30f) {
                timeNumber.setLabelColor(CS.COLORS.HUD_TIME_LOW);

                if (!counterScript.lowTimeSignaled) {
                    counterScript.lowTimeSignaled = true;

                    AudioManager.playUISound(Assets.Sounds.G_TIME_LOW.path);
                }

            } else {
                // Clearing the flag once time is above 30 again means a later drop back under 30
                // plays the sound again.
                counterScript.lowTimeSignaled = false;
            }
        };

        hudC.actor = table;
        hudC.hudPlace = HUDSystem.HUDPlace.LOGIC;
    }

    private enum TimeCounterFSM implements State<Entity> {
        AWAKE() {
            @Override
            public void update(Entity entity) {

                MM.FSM.get(entity).stateMachine.changeState(START);

            }
        },
        START() {
            @Override
            public void enter(Entity entity) {

                // temp1 is a general scratch field on the FSM component, reused here to hold the
                // remaining delay.
                MM.FSM.get(entity).temp1 = DELAY_COUNTDOWN;

            }

            @Override
            public void update(Entity entity) {

                FSMComp fsmC = MM.FSM.get(entity);

                fsmC.temp1 -= GdxAI.getTimepiece().getDeltaTime();

                // At 60 frames per second, with a delta near 0.0167, this takes about 90 updates.
                if (fsmC.temp1 <= 0)
                    MM.FSM.get(entity).stateMachine.changeState(LIVE);

            }
        },
        LIVE() {
            @Override
            public void update(Entity entity) {

                TimeCounterScript counterScript = MM.getComp(TimeCounterScript.class, entity);

                // Time is subtracted as a negative addTime, which keeps the timer between 0 and
                // its maximum.
                counterScript.addTime(-GdxAI.getTimepiece().getDeltaTime());

                if (counterScript.getTimer() <= 0) {
                    Meat.logic.lose();
                    // Moving to OUT means lose is called only once; the HUD refresh below still
                    // runs in this same tick, so the label ends on 00:00.
                    MM.FSM.get(entity).stateMachine.changeState(OUT);
                }

                MM.HUD.get(entity).updatable.updateUI();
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
