/*
 * Runs the startup splash sequence through a gdx-ai state machine of SplashFSM states, which
 * render steps once per frame after the parent screen machine. ONE loads the splash assets
 * incrementally. TWO fades in the game name and the libGDX logo over four seconds, and THREE
 * slides them apart over three seconds. FOUR checks the GL maximum texture size, then loads all
 * assets and initialises the tools and ads. FIVE fetches the music and fades out the loading label
 * over one second. END tweens the screen out and installs MenuScreen, and OUT idles. The timed
 * states share the stateDuration countdown, and every layout step uses stageW and stageH, which
 * are captured once in the constructor.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.BufferUtils;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.tools.ParticlesTool;
import com.torlevio.gg.tools.RayCast;
import com.torlevio.gg.tools.ShaderTool;
import com.torlevio.gg.tools.StringMap;
import com.torlevio.gg.tools.TypeMap;
import com.torlevio.gg.tools.UITool;
import com.torlevio.gg.ui.custom.CustomLabel;

import java.nio.IntBuffer;

public class SplashScreen extends ParentScreen {

    private enum SplashFSM implements State<SplashScreen> {
        /**
         * DefaultStateMachine does not call enter on its initial state. This empty step hands over
         * to ONE on the first update so that ONE's enter still runs.
         */
        START {
            @Override
            public void update(SplashScreen screen) {
                screen.stateMachine.changeState(ONE);
            }
        },
        ONE {
            @Override
            public void enter(SplashScreen screen) {
                screen.gg.assets.loadForSplash();
            }

            @Override
            public void update(SplashScreen screen) {
                // AssetManager.update() loads a slice of the queued assets and returns true only
                // once the whole queue is finished. The state therefore polls it every frame until
                // the splash assets are ready.
                if (screen.gg.assets.getManager().update()) {
                    // create splash assets
                    screen.gg.assets.createForSplash();
                    screen.stateMachine.changeState(TWO);
                }
            }
        },
        TWO {
            @Override
            public void enter(SplashScreen screen) {
                // The four-second countdown covers both fades: the game name fades in from 0 to 1
                // s, and the logo, after its 2 s delay, fades in from 2 to 3 s.
                screen.stateDuration = 4f;
                // create images
                screen.gameNameImage = new Image(screen.gg.assets.splashMap.get("game_name"));
                screen.logoTable = screen.makeLibgdxLogoTable();

                // set dimensions
                screen.gameNameImage.setSize(CS.GAME_NAME_WIDTH, CS.GAME_NAME_HEIGHT);
                screen.gameNameImage.setPosition(
                        screen.stageW * 0.5f - screen.gameNameImage.getWidth() * 0.5f,
                        screen.stageH * 0.5f - screen.gameNameImage.getHeight() * 0.5f);
                screen.logoTable.setPosition(
                        screen.stageW * 0.5f - screen.logoTable.getWidth() * 0.5f,
                        screen.stageH * 0.25f);
                // actions
                screen.gameNameImage.addAction(Actions.sequence(Actions.alpha(0f), Actions.delay(0f), Actions.fadeIn(1f)));
                screen.logoTable.addAction(Actions.sequence(Actions.alpha(0f), Actions.delay(2f), Actions.fadeIn(1f)));
                // add to stage
                screen.ovStage.addActor(screen.gameNameImage);
                screen.ovStage.addActor(screen.logoTable);
            }

            @Override
            public void update(SplashScreen screen) {
                // The countdown uses the GdxAI timepiece delta rather than the render delta. The
                // state changes on the first update where the remaining time reaches zero or less.
                screen.stateDuration -= GdxAI.getTimepiece().getDeltaTime();
                if (screen.stateDuration <= 0f)
                    screen.stateMachine.changeState(THREE);
            }
        },
        THREE {
            @Override
            public void enter(SplashScreen screen) {
                // The moves take 2 s and the state lasts 3 s, so both images rest for about one
                // second before loading starts. The name rises by 38 percent of the stage height
                // and the logo drops by 13 percent.
                screen.stateDuration = 3f;
                screen.gameNameImage.addAction(Actions.moveBy(0f, screen.stageH * 0.38f, 2f));
                screen.logoTable.addAction(Actions.moveBy(0f, -screen.stageH * 0.13f, 2f));
            }

            @Override
            public void update(SplashScreen screen) {
                screen.stateDuration -= GdxAI.getTimepiece().getDeltaTime();
                if (screen.stateDuration <= 0f)
                    screen.stateMachine.changeState(FOUR);
            }
        },
        FOUR {
            @Override
            public void enter(SplashScreen screen) {
                // The int from getMaxTextureSize is widened to float for the comparison. A device
                // reporting 4096 continues, while one reporting 1024 goes to OUT.
                if (screen.getMaxTextureSize() < MIN_TEXTURE_SIZE) {
                    // test passes only if device max texture size >= 2000
                    screen.stateMachine.changeState(OUT);
                    screen.outputErrorMessage();
                    return;
                }
                screen.gg.assets.loadAll();
                // loading label
                screen.loadingLabel = new CustomLabel(" loading...",screen.gg.assets.skin);
                screen.loadingLabel.setColor(CS.COLORS.TEXT_WHITE);
                screen.loadingLabel.setFontScale(1.3f);
                screen.loadingLabel.setPosition(
                        screen.stageW * 0.5f - screen.loadingLabel.getWidth() * 0.5f,
                        screen.stageH * 0.5f - screen.loadingLabel.getHeight() * 0.5f);
                screen.loadingLabel.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.5f)));
                screen.ovStage.addActor(screen.loadingLabel);
            }

            @Override
            public void update(SplashScreen screen) {
                if (screen.gg.assets.getManager().update()) {
                    // create all assets
                    screen.gg.assets.createAll();
                    ParticlesTool.load((TextureAtlas) screen.gg.assets.getManager().get("particles/atlas/particles.atlas"));
                    ShaderTool.loadAllShaders();
                    TypeMap.init();;
                    StringMap.init();
                    RayCast.init();
                    // initialize third party ads
                    if (screen.gg.adController != null) {
                        screen.gg.adController.initAds();
                        screen.gg.adController.firstCreateRewardedAd();
                    }
                    screen.stateMachine.changeState(FIVE);
                }
            }

        },
        FIVE {
            @Override
            public void enter(SplashScreen screen) {
                // load music
                screen.stateDuration = 1f;
                // AssetManager.get throws if an asset is not loaded, so these three tracks must
                // have been queued by loadAll in FOUR.
                screen.master.audioManager.menuMusic = screen.gg.assets.getManager().get(
                    "audio/music/menu.mp3", Music.class);
                screen.master.audioManager.gameMusic = screen.gg.assets.getManager().get(
                    "audio/music/game.mp3", Music.class);
                screen.master.audioManager.sceneMusic = screen.gg.assets.getManager().get(
                    "audio/music/scene.mp3", Music.class);
                // hide loading label
                screen.loadingLabel.addAction(Actions.fadeOut(0.5f));
            }

            @Override
            public void update(SplashScreen screen) {
                screen.stateDuration -= GdxAI.getTimepiece().getDeltaTime();
                if (screen.stateDuration <= 0f) {
                    screen.stateMachine.changeState(END);
                }
            }
        },
        END {
            @Override
            public void enter(SplashScreen screen) {
                // change current screen
                screen.machine.changeState(ScreenFSM.TWEEN_OUT);
            }

            @Override
            public void update(SplashScreen screen) {
                // Polls the parent screen machine until its tween-out reaches END. It then starts
                // the menu music and rain, sets MenuScreen directly, and moves to OUT so that this
                // block runs only once.
                if (screen.machine.getCurrentState() == ScreenFSM.END) {
                    screen.master.audioManager.startMusic(screen.master.audioManager.menuMusic);
                    screen.master.startRain();
                    screen.master.directSetScreen(new MenuScreen(screen.gg));
                    screen.stateMachine.changeState(OUT);
                }
            }
        },
        /**
         * The final idle state, with empty methods inherited from the enum-wide defaults below.
         */
        OUT {};


        /**
         * These shared defaults let each state override only the methods it needs. onMessage
         * returns false, so no state handles telegrams.
         */
        @Override
        public void enter(SplashScreen object) {}

        @Override
        public void update(SplashScreen object) {}

        @Override
        public void exit(SplashScreen object) {}

        @Override
        public boolean onMessage(SplashScreen object, Telegram telegram) {
            return false;
        }
    }


    private static final float MIN_TEXTURE_SIZE = 2000f;
    private final StateMachine<SplashScreen, State<SplashScreen>> stateMachine;
    private final float stageW, stageH;
    private CustomLabel loadingLabel;
    private Image gameNameImage;
    private Table logoTable;
    private float stateDuration = 0;

    public SplashScreen(GG gg) {
        super(gg);

        // Passes the inherited tween durations back through setTweenDurations unchanged.
        setTweenDurations(tweenInDuration, tweenOutDuration);
        stateMachine = new DefaultStateMachine<SplashScreen, State<SplashScreen>>(this, SplashFSM.START);
        // The parent screen machine goes straight to LIVE, and this screen's own sequence drives
        // timing until END requests TWEEN_OUT.
        machine.changeState(ScreenFSM.LIVE);
        stageW = ovStage.getWidth();
        stageH = ovStage.getHeight();
    }

    private int getMaxTextureSize() {
        // glGetIntegerv writes the single GL_MAX_TEXTURE_SIZE value into index 0. The 16-int
        // buffer leaves spare room, and only the first slot is read.
        IntBuffer tempSize = BufferUtils.newIntBuffer(16);
        Gdx.gl20.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, tempSize);
        return tempSize.get(0);
    }

    private void outputErrorMessage() {
        CustomLabel errorLabel = new CustomLabel(" Sorry, Your device doesn't support 2k textures! ", gg.assets.skin);
        errorLabel.setColor(Color.WHITE);
        errorLabel.setFontScale(1.3f);
        errorLabel.setPosition(
                stageW * 0.5f - errorLabel.getWidth() * 0.5f,
                stageH * 0.5f - errorLabel.getHeight() * 0.5f);
        ovStage.addActor(errorLabel);
        errorLabel.addAction(UITool.getErrorAction());
        // exit on any touch
        ovStage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.exit();
                return false;
            }
        });
    }


    @Override
    public void render(float delta) {
        super.render(delta);
        renderOverStage(delta);
        super.machineUpdate(delta);
        // The splash machine updates after machineUpdate, so END sees the parent state as updated
        // on this frame.
        stateMachine.update();
    }

    @Override
    public void resize(int width, int height) {
		super.resize(width, height);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /* =========================================================================================
    *  private - splash images constructors
    * ======================================================================================= */

    private Table makeLibgdxLogoTable() {
        // Stacks the "powered by" image about 11.5 units above the libGDX logo at fixed sizes. TWO
        // positions the table as a whole.
        Table poweredBy = new Table();
        poweredBy.add(new Image(gg.assets.splashMap.get("powered_by")))
                .size(96.0f, 13.714286f).padBottom(11.5199995f);
        poweredBy.row();
        poweredBy.add(new Image(gg.assets.splashMap.get("libgdx_logo")))
                .size(192.0f, 32.0f);
        return poweredBy;
    }

}
