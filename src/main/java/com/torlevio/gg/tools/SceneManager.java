/*
 * Plays scripted prologue and epilogue cutscenes on a scene2d Stage, driven by a gdx-ai state
 * machine whose states are enum constants. A caller picks a sequence with setPrologueScenes or
 * setEpilogueScenes, then calls update every frame. Each state's enter adds Image actors and
 * queues scene2d actions on them. Each state's update counts down a time budget by the GdxAI
 * timepiece delta and moves to the next state when it runs out. Actors that later states must
 * reuse are kept in actorMap under fixed keys. The final state of either sequence raises
 * isFinished, which callers poll to leave the cutscene.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.ecs.data.Faction;

import java.util.HashMap;
import java.util.Map;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public final class SceneManager {
    /**
     * Keys into actorMap; a later put under the same key replaces the earlier actor, as epilogue
     * TWO does for the bug and fly.
     */
    private static final String
            PLAYER_IMAGE = "playerImage",
            FLY_IMAGE = "flyImage",
            BUG_IMAGE = "bugImage",
            WEAPON_IMAGE = "weaponImage",
            PLATFORM_IMAGE = "platformImage";

    /**
     * Seconds the ZERO state waits before the first visible state. It is counted down and never
     * reset, so running a second sequence on the same instance leaves ZERO on its first update.
     */
    private float delayOnStart = 0.5f;

    /**
     * Countdown for the current state. Each enter overwrites it, so any overshoot below zero from
     * the previous state is dropped rather than carried over.
     */
    private float sceneDuration = 0.0f;

    private final GG gg;
    private final Stage stage;
    /**
     * Created with no initial or global state, so update does nothing until a set...Scenes call
     * installs ZERO. changeState runs the old state's exit, then the new state's enter.
     */
    private final StateMachine<SceneManager, State<SceneManager>> stateMachine;

    /**
     * Lets a later state fetch an actor created earlier. Removed actors stay in the map but are
     * not used afterwards.
     */
    private final Map<String, Actor> actorMap;
    /**
     * Stage size is read once here, so all positions in the states follow the size at construction
     * even if the stage is resized later.
     */
    private final float stageW;
    private final float stageH;
    /**
     * Baseline height for the caption images: 14% of the stage height, e.g. 504 * 0.14 = 70.56 for
     * a 504-high stage.
     */
    private final float textY;
    private final float textScale = 0.65f;

    public int index = 0;

    /**
     * Becomes true once the last state's countdown expires and stays true; the state machine keeps
     * running that last state afterwards.
     */
    public boolean isFinished = false;

    /**
     * Stops whatever music is playing; the scene music is started later, in state ONE of either
     * sequence.
     */
    public SceneManager(final GG gg, Stage stage) {
        this.gg = gg;
        this.stage = stage;

        stateMachine = new DefaultStateMachine<>(this);
        actorMap = new HashMap<>();

        stageW = stage.getWidth();
        stageH = stage.getHeight();
        textY = stageH * 0.14f;

        gg.master.audioManager.stopCurrentMusic();
    }

    /**
     * Must be called once per frame; all timing depends on the timepiece delta being advanced by
     * then.
     */
    public void update() {
        stateMachine.update();
    }

    /**
     * ZERO has no enter, so the stage stays empty until delayOnStart has elapsed.
     */
    public void setPrologueScenes() {
        stateMachine.changeState(PrologueFSM.ZERO);
    }

    public void setEpilogueScenes() {
        stateMachine.changeState(EpilogueFSM.ZERO);
    }

    /**
     * Prologue timeline. ZERO waits, ONE to FIVE each run for a fixed number of seconds, and SIX
     * ends the cutscene. Each caption's action chain is shorter than its state's duration, so the
     * caption is gone before the next caption is added.
     */
    private enum PrologueFSM implements State<SceneManager> {

        ZERO() {
            @Override
            public void update(final SceneManager scene) {
                // At 60 frames per second the 0.5 s delay takes 30 updates.
                scene.delayOnStart -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.delayOnStart <= 0f) {
                    scene.stateMachine.changeState(ONE);
                }
            }
        },

        ONE() {
            @Override
            public void enter(final SceneManager scene) {
                // The caption timeline below takes 4.5 + 1 + 2 + 1 = 8.5 s, which fits inside
                // these 9 s.
                scene.sceneDuration = 9f;

                scene.gg.master.audioManager.startMusic(scene.gg.master.audioManager.sceneMusic);
                // Turned off after starting, so the scene music plays through once instead of
                // repeating.
                scene.gg.master.audioManager.sceneMusic.setLooping(false);

                // Actors are drawn in the order they are added, so the background goes first and
                // stays behind the player and caption.
                final Image background = new Image(scene.gg.assets.imagesMap.get("prologue/background"));
                final Image player = new Image(scene.gg.assets.playerStand.getKeyFrame(0f));
                final Image text = new Image(scene.gg.assets.imagesMap.get("prologue/text1"));

                scene.stage.addActor(background);
                scene.stage.addActor(player);
                scene.stage.addActor(text);

                // Only the player is kept in the map: FIVE moves it again. The background is never
                // removed and stays for the whole prologue.
                scene.actorMap.put(PLAYER_IMAGE, player);

                background.setSize(scene.stageW, scene.stageH);

                player.setScale(0.35f);
                // Starts off-screen to the left at -0.2W. The move below, after a 2.5 s delay,
                // ends it at -0.2W + 0.4W = 0.2W by 4 s into the scene.
                player.setPosition(-scene.stageW * 0.2f, scene.stageH * 0.307f);

                text.setColor(CS.COLORS.TEXT_SCENES);
                text.setScale(scene.textScale);
                // Centres the scaled caption: the default origin is the bottom-left corner, so the
                // scaled width is width * scaleX. For example W = 800, width 600 and scale 0.65
                // give 390 drawn pixels and x = 400 - 195 = 205.
                text.setPosition(
                        scene.stageW * 0.5f - text.getWidth() * text.getScaleX() * 0.5f,
                        scene.textY
                );

                // alpha(0) acts at once, before the first draw, so the background is never shown
                // at full opacity before the fade starts.
                background.addAction(sequence(
                        alpha(0f),
                        fadeIn(1f)
                ));

                player.addAction(sequence(
                        delay(2.5f),
                        moveBy(scene.stageW * 0.4f, 0f, 1.5f)
                ));

                // Hidden for 4.5 s while the player walks in, faded in over 1 s, held for 2 s,
                // then slid out and removed from the stage.
                text.addAction(sequence(
                        alpha(0f),
                        delay(4.5f),
                        fadeIn(1f),
                        delay(2f),
                        Tool.textDisappear(scene),
                        removeActor()
                ));
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    scene.stateMachine.changeState(TWO);
                }
            }
        },

        TWO() {
            @Override
            public void enter(final SceneManager scene) {
                scene.sceneDuration = 6.5f;

                final Image bug = new Image(scene.gg.assets.bugStand.getKeyFrame(0f));
                final Image text = new Image(scene.gg.assets.imagesMap.get("prologue/text2"));

                scene.stage.addActor(bug);
                scene.stage.addActor(text);

                scene.actorMap.put(BUG_IMAGE, bug);

                bug.setColor(Faction.RED.color);
                // The negative X scale mirrors the bug to face left. With the origin at its left
                // edge, the mirrored image extends leftwards from x.
                bug.setScale(-0.4f, 0.42f);
                // Starts off-screen at 1.2W and slides 0.425W left to 0.775W in 1.5 s.
                bug.setPosition(scene.stageW * 1.2f, scene.stageH * 0.294f);

                text.setColor(CS.COLORS.TEXT_SCENES);
                text.setScale(scene.textScale);
                text.setPosition(
                        scene.stageW * 0.5f - text.getWidth() * text.getScaleX() * 0.5f,
                        scene.textY
                );

                bug.addAction(
                        moveBy(-scene.stageW * 0.425f, 0f, 1.5f)
                );

                // 2 + 1 + 2 + 1 = 6 s, within the 6.5 s budget.
                text.addAction(sequence(
                        alpha(0f),
                        delay(2f),
                        fadeIn(1f),
                        delay(2f),
                        Tool.textDisappear(scene),
                        removeActor()
                ));
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    scene.stateMachine.changeState(THREE);
                }
            }
        },

        THREE() {
            @Override
            public void enter(final SceneManager scene) {
                scene.sceneDuration = 9f;

                final Image fly = new Image(scene.gg.assets.flyFly.getKeyFrame(0f));
                final Image text = new Image(scene.gg.assets.imagesMap.get("prologue/text3"));

                scene.stage.addActor(fly);
                scene.stage.addActor(text);

                scene.actorMap.put(FLY_IMAGE, fly);

                fly.setColor(Faction.GREEN.color);
                fly.setScale(-0.45f, 0.47f);
                // Starts above the top edge at 1.15H and drops 0.55H, to 0.6H.
                fly.setPosition(scene.stageW * 0.528f, scene.stageH * 1.15f);

                text.setColor(CS.COLORS.TEXT_SCENES);
                text.setScale(scene.textScale);
                // Placed lower than the other captions, at 0.75 of textY.
                text.setPosition(
                        scene.stageW * 0.5f - text.getWidth() * text.getScaleX() * 0.5f,
                        scene.textY * 0.75f
                );

                fly.addAction(
                        moveBy(0f, -scene.stageH * 0.55f, 1.5f)
                );

                // 2 + 1 + 4 + 1 = 8 s of the 9 s budget.
                text.addAction(sequence(
                        alpha(0f),
                        delay(2f),
                        fadeIn(1f),
                        delay(4f),
                        Tool.textDisappear(scene),
                        removeActor()
                ));
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    scene.stateMachine.changeState(FOUR);
                }
            }
        },

        FOUR() {
            @Override
            public void enter(final SceneManager scene) {
                scene.sceneDuration = 5f;

                final Image text = new Image(scene.gg.assets.imagesMap.get("prologue/text4"));

                scene.stage.addActor(text);

                // Reuses the fly actor created in THREE, which always runs before FOUR, so the
                // cast and lookup find an Image.
                final Image fly = (Image) scene.actorMap.get(FLY_IMAGE);

                // Swaps only the drawn frame to the seek pose; the actor keeps its position from
                // THREE's drop.
                fly.setDrawable(new TextureRegionDrawable(scene.gg.assets.flySeek.getKeyFrame(0f)));
                fly.setColor(Faction.GREEN.color);
                fly.setScale(-0.45f, 0.47f);

                text.setColor(CS.COLORS.TEXT_SCENES);
                text.setScale(scene.textScale);
                text.setPosition(
                        scene.stageW * 0.5f - text.getWidth() * text.getScaleX() * 0.5f,
                        scene.textY
                );

                // 0.5 + 1 + 2 + 1 = 4.5 s of the 5 s budget.
                text.addAction(sequence(
                        alpha(0f),
                        delay(0.5f),
                        fadeIn(1f),
                        delay(2f),
                        Tool.textDisappear(scene),
                        removeActor()
                ));
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    scene.stateMachine.changeState(FIVE);
                }
            }
        },

        FIVE() {
            @Override
            public void enter(final SceneManager scene) {
                // Matches the 1.5 s walk, so SIX starts as the player leaves.
                scene.sceneDuration = 1.5f;

                final Image player = (Image) scene.actorMap.get(PLAYER_IMAGE);

                // The player is mirrored to face left and placed at an absolute x instead of its
                // current one. Because the mirrored image extends left of x, the walk below ends
                // at 0.296W - 0.4W = -0.104W.
                player.setScale(-0.35f, 0.35f);
                player.setPosition(scene.stageW * 0.296f, scene.stageH * 0.307f);

                player.addAction(
                        moveBy(-scene.stageW * 0.4f, 0f, 1.5f)
                );
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    scene.stateMachine.changeState(SIX);
                }
            }
        },

        SIX() {
            @Override
            public void enter(final SceneManager scene) {
                // The fly leaves from 0.528W to -0.272W over 3 s. The bug starts 1 s later and
                // moves from 0.775W to -0.025W, finishing at 4 s, inside the 5 s budget.
                scene.sceneDuration = 5f;

                final Image fly = (Image) scene.actorMap.get(FLY_IMAGE);
                final Image bug = (Image) scene.actorMap.get(BUG_IMAGE);

                fly.addAction(
                        moveBy(-scene.stageW * 0.8f, -scene.stageH * 0.2f, 3f)
                );

                bug.addAction(sequence(
                        delay(1f),
                        moveBy(-scene.stageW * 0.8f, 0f, 3f)
                ));
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    // Last prologue state: nothing changes state here, so the machine stays in
                    // SIX.
                    scene.isFinished = true;
                }
            }
        };

        /**
         * Default no-op callbacks for constants that do not override them. onMessage returns false
         * because no state handles telegrams.
         */
        @Override public void enter(final SceneManager scene) {}
        @Override public void update(final SceneManager scene) {}
        @Override public void exit(final SceneManager scene) {}
        @Override public boolean onMessage(final SceneManager scene, final Telegram telegram) { return false; }
    }

    /**
     * Epilogue timeline with the same countdown pattern as the prologue. ONE mirrors the prologue
     * opening, TWO adds fresh bug and fly actors, THREE greys them out and removes them, and FOUR
     * and FIVE carry the player off the top of the screen on a platform.
     */
    private enum EpilogueFSM implements State<SceneManager> {

        ZERO() {
            @Override
            public void update(final SceneManager scene) {
                scene.delayOnStart -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.delayOnStart <= 0f) {
                    scene.stateMachine.changeState(ONE);
                }
            }
        },

        ONE() {
            @Override
            public void enter(final SceneManager scene) {
                scene.sceneDuration = 9f;

                scene.gg.master.audioManager.startMusic(scene.gg.master.audioManager.sceneMusic);
                scene.gg.master.audioManager.sceneMusic.setLooping(false);

                final Image background = new Image(scene.gg.assets.imagesMap.get("epilogue/background"));
                final Image player = new Image(scene.gg.assets.playerStand.getKeyFrame(0f));
                final Image text = new Image(scene.gg.assets.imagesMap.get("epilogue/text1"));

                scene.stage.addActor(background);
                scene.stage.addActor(player);
                scene.stage.addActor(text);

                scene.actorMap.put(PLAYER_IMAGE, player);

                background.setSize(scene.stageW, scene.stageH);

                player.setScale(0.35f);
                // Same walk-in as the prologue, ending at x = 0.2W, but 0.309H high to match this
                // background.
                player.setPosition(-scene.stageW * 0.2f, scene.stageH * 0.309f);

                text.setColor(CS.COLORS.TEXT_SCENES);
                text.setScale(scene.textScale);
                text.setPosition(
                        scene.stageW * 0.5f - text.getWidth() * text.getScaleX() * 0.5f,
                        scene.textY
                );

                background.addAction(sequence(
                        alpha(0f),
                        fadeIn(1f)
                ));

                player.addAction(sequence(
                        delay(2.5f),
                        moveBy(scene.stageW * 0.4f, 0f, 1.5f)
                ));

                text.addAction(sequence(
                        alpha(0f),
                        delay(4.5f),
                        fadeIn(1f),
                        delay(2f),
                        Tool.textDisappear(scene),
                        removeActor()
                ));
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    scene.stateMachine.changeState(TWO);
                }
            }
        },

        TWO() {
            @Override
            public void enter(final SceneManager scene) {
                scene.sceneDuration = 6.5f;

                // New actors rather than the prologue's: the put calls below replace any earlier
                // map entries under the same keys.
                final Image bug = new Image(scene.gg.assets.bugStand.getKeyFrame(0f));
                final Image fly = new Image(scene.gg.assets.flySeek.getKeyFrame(0f));
                final Image text = new Image(scene.gg.assets.imagesMap.get("epilogue/text2"));

                scene.stage.addActor(bug);
                scene.stage.addActor(fly);
                scene.stage.addActor(text);

                scene.actorMap.put(BUG_IMAGE, bug);
                scene.actorMap.put(FLY_IMAGE, fly);

                bug.setColor(Faction.RED.color);
                bug.setScale(-0.4f, 0.42f);
                // Placed directly on screen and revealed by fading in, instead of sliding in as in
                // the prologue.
                bug.setPosition(scene.stageW * 0.6f, scene.stageH * 0.296f);

                fly.setColor(Faction.GREEN.color);
                fly.setScale(-0.45f, 0.47f);
                fly.setPosition(scene.stageW * 0.44f, scene.stageH * 0.55f);

                text.setColor(CS.COLORS.TEXT_SCENES);
                text.setScale(scene.textScale);
                text.setPosition(
                        scene.stageW * 0.5f - text.getWidth() * text.getScaleX() * 0.5f,
                        scene.textY
                );

                bug.addAction(sequence(
                        alpha(0f),
                        fadeIn(1f)
                ));

                // Starts its fade 0.5 s after the bug's.
                fly.addAction(sequence(
                        alpha(0f),
                        delay(0.5f),
                        fadeIn(1f)
                ));

                text.addAction(sequence(
                        alpha(0f),
                        delay(2f),
                        fadeIn(1f),
                        delay(2f),
                        Tool.textDisappear(scene),
                        removeActor()
                ));
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    scene.stateMachine.changeState(THREE);
                }
            }
        },

        THREE() {
            @Override
            public void enter(final SceneManager scene) {
                // The caption takes 6.5 + 1 + 2 + 1 = 10.5 s of these 11 s; the weapon, bug and
                // fly are removed earlier.
                scene.sceneDuration = 11f;

                final Image weapon = new Image(scene.gg.assets.imagesMap.get("weapons/g_triple_hard"));
                final Image text = new Image(scene.gg.assets.imagesMap.get("epilogue/text3"));

                scene.stage.addActor(weapon);
                scene.stage.addActor(text);

                scene.actorMap.put(WEAPON_IMAGE, weapon);

                final Image player = (Image) scene.actorMap.get(PLAYER_IMAGE);
                final Image bug = (Image) scene.actorMap.get(BUG_IMAGE);
                final Image fly = (Image) scene.actorMap.get(FLY_IMAGE);

                weapon.setScale(0.45f, 0.4f);
                // Positioned from the player's current spot, which is 0.2W, 0.309H once ONE's walk
                // has ended. That gives x = 0.23W and y ≈ 0.365H.
                weapon.setPosition(player.getX() * 1.15f, player.getY() * 1.1800001f);
                // Rotates about the default origin, the image's bottom-left corner.
                weapon.rotateBy(60f);

                text.setColor(CS.COLORS.TEXT_SCENES);
                text.setScale(scene.textScale);
                text.setPosition(
                        scene.stageW * 0.5f - text.getWidth() * text.getScaleX() * 0.5f,
                        scene.textY
                );

                // Four blinks of 0.5 s take 2 s, then a 3.5 s hold and a 0.5 s fade, so the weapon
                // leaves the stage at 6 s.
                weapon.addAction(sequence(
                        repeat(4, sequence(
                                alpha(0.2f, 0.25f),
                                alpha(1f, 0.25f)
                        )),
                        delay(3.5f),
                        fadeOut(0.5f),
                        removeActor()
                ));

                // At 3 s the colour is set instantly to dark grey at 0.3 alpha. The bug fades and
                // is removed at 5.25 s.
                bug.addAction(sequence(
                        delay(3f),
                        color(new Color(0.3f, 0.3f, 0.3f, 0.3f)),
                        delay(2f),
                        fadeOut(0.25f),
                        removeActor()
                ));

                // Greyed at 2.5 s, dropped 0.25H over 1 s, then faded and removed at 4.75 s.
                fly.addAction(sequence(
                        delay(2.5f),
                        color(new Color(0.3f, 0.3f, 0.3f, 0.3f)),
                        moveBy(0f, -scene.stageH * 0.25f, 1f),
                        delay(1f),
                        fadeOut(0.25f),
                        removeActor()
                ));

                text.addAction(sequence(
                        alpha(0f),
                        delay(6.5f),
                        fadeIn(1f),
                        delay(2f),
                        Tool.textDisappear(scene),
                        removeActor()
                ));
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    scene.stateMachine.changeState(FOUR);
                }
            }
        },

        FOUR() {
            @Override
            public void enter(final SceneManager scene) {
                scene.sceneDuration = 6f;

                final Image platform = new Image(scene.gg.assets.imagesMap.get("platforms/metal_short"));

                scene.stage.addActor(platform);

                scene.actorMap.put(PLATFORM_IMAGE, platform);

                final Image player = (Image) scene.actorMap.get(PLAYER_IMAGE);

                platform.setScale(0.9f, 0.65f);
                // Starts below the bottom edge at -0.2H and rises 0.444H to 0.244H in 2.5 s.
                platform.setPosition(
                        scene.stageW * 0.755f,
                        -scene.stageH * 0.2f
                );

                platform.addAction(
                        moveBy(0f, scene.stageH * 0.444f, 2.5f)
                );

                // Waits 3 s, until the platform has stopped, then walks 0.627W right, from 0.2W to
                // 0.827W onto the platform.
                player.addAction(sequence(
                        delay(3f),
                        moveBy(scene.stageW * 0.627f, 0f, 2.25f)
                ));
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    scene.stateMachine.changeState(FIVE);
                }
            }
        },

        FIVE() {
            @Override
            public void enter(final SceneManager scene) {
                scene.sceneDuration = 5.8f;

                final Image player = (Image) scene.actorMap.get(PLAYER_IMAGE);
                final Image platform = (Image) scene.actorMap.get(PLATFORM_IMAGE);

                // Player and platform rise by the full stage height over the same 5 s, so they
                // move together off the top. The 5.8 s budget leaves 0.8 s of empty stage before
                // isFinished.
                player.addAction(
                        moveBy(0f, scene.stageH * 1f, 5f)
                );

                platform.addAction(
                        moveBy(0f, scene.stageH * 1f, 5f)
                );
            }

            @Override
            public void update(final SceneManager scene) {
                scene.sceneDuration -= GdxAI.getTimepiece().getDeltaTime();

                if (scene.sceneDuration <= 0f) {
                    scene.isFinished = true;
                }
            }
        };

        @Override public void enter(final SceneManager scene) {}
        @Override public void update(final SceneManager scene) {}
        @Override public void exit(final SceneManager scene) {}
        @Override public boolean onMessage(final SceneManager scene, final Telegram telegram) { return false; }
    }

    /**
     * Shared caption exit. Both parts run in parallel over the same 1 s: a drop of 2% of the stage
     * height and a fade to transparent. Each caller appends removeActor after it.
     */
    private static class Tool {

        static ParallelAction textDisappear(final SceneManager scene) {
            return parallel(
                    moveBy(0f, -scene.stageH * 0.02f, 1f),
                    fadeOut(1f)
            );
        }
    }
}
