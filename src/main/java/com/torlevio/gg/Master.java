package com.torlevio.gg;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.screens.TutorialScreen;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.LevManager;

/**
 * Sequences screen transitions. The old screen tweens out and is disposed only once its state
 * machine reaches END.
 */
public class Master {
    public LevManager levManager;

    private final GG gg;
    private ParentScreen currentScreen, previousScreen;
    private boolean isChangingScreens = false;

    public Cosmos cosmos;
    public AudioManager audioManager;

    Master(GG gg)    {
        this.gg = gg;

        levManager = new LevManager(gg.assets);
        audioManager = new AudioManager(gg);
    }

    public void updateAudioManager(float delta) {
        audioManager.update(delta);
    }

    /**
     * Meant to be called every frame. While a change is pending, currentScreen already holds the
     * next screen, but the old one is still shown.
     */
    public void updateScreenTransition() {
        // if screens changing and previous screen machine already finished END state,
        // dispose previous screen and change current
        if (isChangingScreens && previousScreen.machine.getCurrentState() == ParentScreen.ScreenFSM.END){
            previousScreen.dispose();
            gg.setScreen(currentScreen);
            isChangingScreens = false;
        }
    }
    /** For User initiated screen change.
     * When changing screen like that, only previous screen
     * switches to END state, after it's finished,
     * previous screen is disposed... */
    public void changeScreen(ParentScreen screen)    {
        // The first screen has nothing to tween out, so it is set directly.
        if (currentScreen != null)    {
            // always inform the screen, that we've made a new screen
            currentScreen.isMadeNewScreen = true;

            currentScreen.machine.changeState(ParentScreen.ScreenFSM.TWEEN_OUT);
            previousScreen = currentScreen;
            currentScreen = screen;
            isChangingScreens = true;
        }
        else    {
            currentScreen = screen;
            gg.setScreen(screen);
        }
    }
    /** For Menu/UI triggered change to Game screen. */
    public void changeToGameScreen(final GG game)    {
        // The new GameScreen is built only after tweenOutDuration has passed. A dummy actor on the
        // old stage acts as the timer.
        currentScreen.machine.changeState(ParentScreen.ScreenFSM.TWEEN_OUT);
        Actor pretendToBusy = new Actor();
        Runnable doThisWhenDone = () -> {
            // After this runs, updateScreenTransition finishes the swap once the old screen's
            // machine reaches END.
            previousScreen = currentScreen;
            currentScreen = new GameScreen(game);
            isChangingScreens = true;
        };

        pretendToBusy.addAction(Actions.sequence(Actions.delay(currentScreen.tweenOutDuration), Actions.run(doThisWhenDone)));
        currentScreen.getSuperStage().addActor(pretendToBusy);
    }
    /** For Menu/UI triggered change to Tutorial screen. */
    public void changeToTutorialScreen(final GG game) {
        currentScreen.machine.changeState(ParentScreen.ScreenFSM.TWEEN_OUT);
        Actor pretendToBusy = new Actor();
        Runnable doThisWhenDone = () -> {
            previousScreen = currentScreen;
            currentScreen = new TutorialScreen(game);
            isChangingScreens = true;
        };

        pretendToBusy.addAction(Actions.sequence(Actions.delay(currentScreen.tweenOutDuration), Actions.run(doThisWhenDone)));
        currentScreen.getSuperStage().addActor(pretendToBusy);
    }
    /** Use this for switching screens by bypassing MACHINE (screen transitions).
     * The previous screen is disposed right away. */
    public void directSetScreen(ParentScreen screen)    {
        // This does not clear a transition that is already pending, so calling it mid-transition
        // leaves previousScreen set.
        if (currentScreen != null)
            currentScreen.dispose();

        currentScreen = screen;
        gg.setScreen(currentScreen);
    }



    /**
     * Creates a new Cosmos every time it is called. The other rain methods require startRain to
     * have run first.
     */
    public void startRain() {
        cosmos = new Cosmos(gg);
    }
    public void renderRain(float delta) {
        cosmos.render(delta);
    }
    public void pauseRain(boolean pause) {
        cosmos.paused = pause;
    }
    public void addRainListenerToMultiplexer(InputMultiplexer multiplexer, int coins) {
        cosmos.addGestureListener(multiplexer, coins);
    }
    public void resizeRain(int width, int height) {
        cosmos.resize(width, height);
    }



    public void dispose() {
        levManager.dispose();
        if (cosmos != null) cosmos.dispose();
    }
}
