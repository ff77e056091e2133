/*
 * Base screen that owns two OverStage layers, an input multiplexer and two ShapeRenderers, and
 * runs a fade transition as a gdx-ai state machine. A full-screen black rectangle starts opaque
 * (START) and fades away over tweenInDuration (TWEEN_IN). LIVE then makes the multiplexer the
 * input processor and counts screenLifeTime down to TIME_OUT. Once entered, TWEEN_OUT drops all
 * input and fades the rectangle back to opaque, ending in END. Subclasses call render for
 * clearing, audio and ads updates, draw their own stages, and finish each frame with
 * machineUpdate, which advances the GdxAI timepiece that supplies the deltas for the tween and the
 * LIVE countdown.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.torlevio.gg.Assets;
import com.torlevio.gg.GG;
import com.torlevio.gg.Master;
import com.torlevio.gg.ui.OverStage;
import com.torlevio.gg.ui.dialogs.QuitGameDialog;

public class ParentScreen implements Screen, InputProcessor {
    /**
     * Opaque black seed; the three colours below each copy it, so changing one colour's alpha
     * leaves the others alone.
     */
    private final Color common = new Color(0,0,0,1);
    // tween fields
    public float screenLifeTime = 1000f;
    /**
     * Reward screens only switch screen on TIME_OUT while this is false.
     */
    public boolean isMadeNewScreen = false;
    /**
     * Alpha of the fade rectangle: 1 fully covers the screen, 0 is invisible.
     */
    public float tweenAlpha = 1f;
    public float tweenInDuration = 0.45f;
    public float tweenOutDuration = 0.45f;
    /**
     * Seconds elapsed in the current tween; TWEEN_IN and TWEEN_OUT reset it on entry.
     */
    private float timer = 0f;
    private final Color tweenColor = new Color(common);
    // darken fields
    public boolean isDark = false;
    public boolean darken = false;
    public boolean darkFinished = false;
    /**
     * Seconds per whole unit of alpha, so the 0 to 0.6 fade set by setDarkenInfo takes 0.6 × 0.5 =
     * 0.3 s.
     */
    public float darkTime = 0.5f;
    public float darkAlpha = 0f;
    public float darkEndAlpha = 0f;
    private final Color darkenColor = new Color(common);
    // other fields
    public final GG gg;
    public Assets assets;
    public Skin skin;
    public Master master;
    public StateMachine<ParentScreen, State<ParentScreen>> machine;
    private final OverStage overStage;
    private final OverStage superStage;
    public Stage ovStage;
    private final OrthographicCamera ovCamera;
    public InputMultiplexer multiplexer;
    private final ShapeRenderer tweenRen;
    private final ShapeRenderer darkRen;
    private final Color backColor = new Color(common);

    // Constructors
    public ParentScreen(GG gg) {
        this(gg, false);
    }
    public ParentScreen(GG gg, boolean allowMultiTouch) {
        this.gg = gg;
        assets = gg.assets;
        skin = gg.assets.skin;
        master = gg.master;
        // The machine starts in START, so the first machineUpdate draws a fully opaque rectangle.
        machine = new DefaultStateMachine<>(this, ScreenFSM.START);
        overStage = new OverStage();
        superStage = new OverStage();
        ovStage = overStage.getStage();
        ovCamera = (OrthographicCamera) ovStage.getCamera();
        if (allowMultiTouch == true) {
            multiplexer = new InputMultiplexer(overStage.getStage(), superStage.getStage());
        }
        else {
            // Without multi-touch, any touchDown from a second or later finger (pointer > 0) is
            // reported handled here, so neither stage nor this screen sees it; other touch events
            // still pass through.
            multiplexer = new InputMultiplexer(overStage.getStage(), superStage.getStage()) {
                @Override
                public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                    if (pointer > 0) return true;
                    else return super.touchDown(screenX, screenY, pointer, button);
                }};
        }
        // The screen goes after both stages, so its keyDown only runs for keys the stages did not
        // handle.
        multiplexer.addProcessor(this);
        tweenRen = new ShapeRenderer();
        darkRen = new ShapeRenderer();
    }

    // Interface Methods : Screen
    @Override
    public void show() {

    }
    @Override
    public void render(float delta) {
        // Render junk
        Gdx.gl20.glClearColor(backColor.r, backColor.g, backColor.b, backColor.a);
        // Clears to the opaque black backColor before subclasses draw anything.
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Music Manager Update
        master.updateAudioManager(delta);
        // Ads Manager Update
        gg.adsManager.update(delta);
    }
    @Override
    public void resize(int width, int height) {
        overStage.resize(width, height);
        superStage.resize(width, height);
    }
    @Override
    public void pause() {

    }
    @Override
    public void resume() {

    }
    @Override
    public void hide() {

    }
    @Override
    public void dispose() {
        overStage.dispose();
        superStage.dispose();
        tweenRen.dispose();
        darkRen.dispose();
    }

    // Interface Methods : InputProcessor
    @Override
    public boolean keyDown(int keycode) {
        // The back key pauses a GameScreen, is ignored on a SplashScreen and opens the quit dialog
        // elsewhere; false is returned in every case, so the key is never reported as handled.
        if (keycode == Input.Keys.BACK) {
            if (this instanceof GameScreen) {
                ((GameScreen) this).clickPause();
            }
            else if (this instanceof SplashScreen) return false;
            else new QuitGameDialog("Quit game?", this).show();
        }
        return false;
    }
    @Override
    public boolean keyUp(int keycode) {
        return false;
    }
    @Override
    public boolean keyTyped(char character) {
        return false;
    }
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }
    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    // Nested Class : State Machine
    public enum ScreenFSM implements State<ParentScreen> {
        // 1. Opaque Rectangle
        START() {
            @Override
            public void update(ParentScreen screen) {
                // Draws one frame fully opaque, then hands over to TWEEN_IN on the same update.
                screen.tweenAlpha = 1f;
                screen.renderTweenRec();
                screen.machine.changeState(TWEEN_IN);
            }
        },
        // 2. Revealing
        TWEEN_IN() {
            @Override
            public void enter(ParentScreen screen) {
                screen.tweenAlpha = 1f;
                screen.timer = 0f;
            }
            @Override
            public void update(ParentScreen screen) {
                // With reverse set, alpha runs from 1 to 0: with a 0.45 s duration, after 0.225 s
                // smooth2 gives 0.5, so the rectangle is half transparent.
                screen.tweenAlpha = screen.percentTween(true, screen.tweenInDuration);
                // The state changes before drawing, so the final frame still renders the rectangle
                // at alpha 0.
                if (screen.tweenAlpha <= 0f) screen.machine.changeState(LIVE);
                screen.renderTweenRec();
            }
        },
        // 3. Live
        LIVE() {
            @Override
            public void enter(ParentScreen screen) {
                // Input reaches the stages through the multiplexer only from the point the reveal
                // has finished.
                Gdx.input.setInputProcessor(screen.multiplexer);
            }
            @Override
            public void update(ParentScreen screen) {
                // Uses the timepiece delta that machineUpdate advanced this frame, so the
                // countdown is in seconds.
                screen.screenLifeTime -= GdxAI.getTimepiece().getDeltaTime();
                if (screen.screenLifeTime <= 0f) screen.machine.changeState(TIME_OUT);
            }
        },
        // 4. Fading
        TWEEN_OUT() {
            @Override
            public void enter(ParentScreen screen) {
                screen.tweenAlpha = 0f;
                screen.timer = 0f;
                // Removes both stages and this screen from the multiplexer, so no further input
                // reaches them during the fade-out.
                screen.multiplexer.clear();

            }
            @Override
            public void update(ParentScreen screen) {
                screen.tweenAlpha = screen.percentTween(false, screen.tweenOutDuration);
                if (screen.tweenAlpha >= 1f) screen.machine.changeState(END);
                // Render rec
                screen.renderTweenRec();
            }
        },
        // 5. Alpha Rectangle
        END() {
            @Override
            public void update(ParentScreen screen) {
                // Keeps the screen covered every frame once the fade-out has completed.
                screen.tweenAlpha = 1f;
                screen.renderTweenRec();
            }
        },
        // TimeOut
        TIME_OUT() {

        };
        @Override
        public void enter(ParentScreen screen) {

        }
        @Override
        public void update(ParentScreen screen) {

        }
        @Override
        public void exit(ParentScreen entity) {

        }
        @Override
        public boolean onMessage(ParentScreen entity, Telegram telegram) {
            return false;
        }
    }
    // Methods
    public void setTweenDurations(float inDuration, float outDuration) {
        tweenInDuration = inDuration;
        tweenOutDuration = outDuration;
    }
    /**
     * Must be called once per frame and after all drawing: the timepiece is updated first so the
     * state's update reads this frame's delta, and the state's rectangle ends up on top.
     */
    public void machineUpdate(float delta) {
        // Update time (Time piece).
        GdxAI.getTimepiece().update(delta);
        // The following call will pass the message to the CURRENT STATE.
        machine.update();
        // Screen transition update
        master.updateScreenTransition();
    }
    /**
     * Adds the timepiece delta to timer, clamps the fraction at 1 once timer reaches duration,
     * eases it with smooth2, and flips it when reverse is true; the result is always in the range
     * 0 to 1.
     */
    private float percentTween(boolean reverse, float duration) {
        float per;
        timer += GdxAI.getTimepiece().getDeltaTime();
        if (timer >= duration) per = 1f;
        else per = Interpolation.smooth2.apply(timer/duration);
        // final per calculation
        if (reverse == true) return 1f - per;
        else return per;
    }
    private void renderTweenRec() {
        OrthographicCamera cam = ovCamera;
        // Render tween color
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        tweenRen.setProjectionMatrix(cam.combined);
        tweenRen.begin(ShapeRenderer.ShapeType.Filled);
        tweenColor.a = tweenAlpha;
        tweenRen.setColor(tweenColor);
        // Covers exactly the visible world area: the rectangle is centred on the camera and sized
        // by the viewport times zoom, so it fills the screen wherever the camera sits.
        tweenRen.rect(cam.position.x-0.5f*cam.viewportWidth*cam.zoom, cam.position.y-0.5f*cam.viewportHeight*cam.zoom,
                cam.viewportWidth*cam.zoom, cam.viewportHeight*cam.zoom);
        tweenRen.end();
        Gdx.gl20.glDisable(GL20.GL_BLEND);
    }
    /**
     * Draws the overlay at the current alpha first and steps it afterwards, so each change shows
     * one frame later. Darkening stops at darkEndAlpha with isDark still true, so the overlay
     * stays. Undarkening also clears isDark, so callers stop drawing it.
     */
    public void darken(OrthographicCamera cam, float delta) {
        // Render dark color
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        darkRen.setProjectionMatrix(cam.combined);
        darkRen.begin(ShapeRenderer.ShapeType.Filled);
        darkenColor.a = darkAlpha;
        darkRen.setColor(darkenColor);
        darkRen.rect(cam.position.x-0.5f*cam.viewportWidth*cam.zoom, cam.position.y-0.5f*cam.viewportHeight*cam.zoom,
                cam.viewportWidth*cam.zoom, cam.viewportHeight*cam.zoom);
        darkRen.end();
        if (darkFinished == false) {
            if (darken) {
                // The step is delta divided by darkTime; for example, at 60 fps with darkTime 0.5
                // alpha rises by about 0.033 per frame.
                darkAlpha += delta/darkTime;
                if (darkAlpha >= darkEndAlpha) {
                    darkAlpha = darkEndAlpha;
                    darkFinished = true;
                }
            }
            else {
                darkAlpha -= delta/darkTime;
                if (darkAlpha <= darkEndAlpha) {
                    darkAlpha = darkEndAlpha;
                    darkFinished = true;
                    isDark = false;
                }
            }
        }
        Gdx.gl20.glDisable(GL20.GL_BLEND);
    }
    /**
     * Both branches set isDark and restart the fade from a fixed alpha (0 or 0.6), so a call in
     * the middle of a fade jumps to that start value.
     */
    public void setDarkenInfo(boolean darken) {
        if (darken) {
            isDark = true;
            darkFinished = false;
            this.darken = true;
            darkAlpha = 0f;
            darkEndAlpha = 0.6f;
        }
        else {
            isDark = true;
            darkFinished = false;
            this.darken = false;
            darkAlpha = 0.6f;
            darkEndAlpha = 0f;
        }
    }
    public void setShadow(boolean shadow) {
        // Fades only the over stage's root to half or full opacity over 0.3 s; the super stage is
        // unaffected.
        if (shadow) overStage.getStage().getRoot().addAction(Actions.alpha(0.5f, 0.3f));
        else overStage.getStage().getRoot().addAction(Actions.alpha(1f, 0.3f));
    }
    public void renderOverStage(float delta) {
        overStage.render(delta);
    }
    public void renderSuperStage(float delta) {
        superStage.render(delta);
    }
    public Stage getSuperStage() {
        return superStage.getStage();
    }
    public String getName() {
        return this.getClass().getSimpleName();
    }
}
