/*
 * Runs the interactive controls tutorial on top of a live game session, stepping through a fixed
 * list of lessons driven by a gdx-ai state machine. Each lesson's enter method shows a
 * notification, animates an Accent highlight over the control it teaches, and registers both with
 * the shared TutState so they can be faded out on leaving. Lessons advance when the TutState
 * countdown runs out, when the Navigation window's arrows are clicked, or sooner when the player
 * performs the taught action. The constructor must build Meat, the stage and input system before
 * Navigation, the state machine and TutState, which all read them. render drives game updates
 * first and the tutorial machine last, only while the game is not paused.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.torlevio.gg.Account;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Settings;
import com.torlevio.gg.Vars;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.systems.InputSystem;
import com.torlevio.gg.systems.PlayerSystem;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.FixerTool;
import com.torlevio.gg.tools.PlayerTool;
import com.torlevio.gg.ui.Controls;
import com.torlevio.gg.ui.Notification;
import com.torlevio.gg.ui.PauseWindow;
import com.torlevio.gg.ui.Slot;
import com.torlevio.gg.ui.Trunk;
import com.torlevio.gg.ui.custom.MyImageButton;
import com.torlevio.gg.ui.custom.MyTextButton;
import com.torlevio.gg.ui.dialogs.ExitTutorialDialog;

import java.util.Map;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Game screen for the tutorial mode; its nested FSM enum reads and writes this screen's private
 * fields directly, so the fields, Worker, TutState and the state bodies form one unit.
 */
public class TutorialScreen extends ParentScreen
{
    /**
     * Lesson states in playing order; each one receives the screen as its entity and reaches
     * everything through it.
     */
    private enum FSM implements State<TutorialScreen>
    {
        START
        {
            // DefaultStateMachine built with an initial state does not call that state's enter, so
            // START only hops to ONE on the first update, which makes ONE.enter actually run.
            @Override
            public void update(TutorialScreen entity)
            {
                entity.stateMachine.changeState(ONE);
            }
        },
        
        ONE
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                // ONE uses the screen-level stateDuration countdown rather than TutState, so the
                // navigation arrows have no targets yet and clicking them does nothing here.
                entity.stateDuration = 7;
                // With a duration of 2 the large notification stays about 5 seconds: 1 s delay, 1
                // s fade in, 2 s shown, 1 s fade out.
                entity.m_worker.makeLargeNotification("Brief controls guide", 2f);
                
                // show navigation with delay
                entity.navigation.addAction(sequence(delay(3), alpha(0), visible(true), alpha(entity.navigation.ALPHA, 1.5f)));
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                // Counts down with the GdxAI timepiece delta; 7 seconds after entering, the
                // machine moves on to TWO.
                entity.stateDuration -= GdxAI.getTimepiece().getDeltaTime();
                if(entity.stateDuration <= 0)
                {
                    entity.stateMachine.changeState(TWO);
                }
            }
            
            @Override
            public void exit(TutorialScreen entity)
            {
                // Player input was disabled in the constructor and is only enabled when this intro
                // state is left, so the player cannot move during the opening message.
                entity.inputSystem.allowInput(true);
            }
        },
        
        TWO
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                // The notification and the accent circle are both stored in activeActors below, so
                // changeFsmState can fade them when the lesson ends.
                Actor notification = entity.m_worker.makeSmallNotification("Press and hold the button\nto move to the LEFT");
                Accent accent = new Accent(entity.assets, entity.stage);
                
                // getActorCenter works from the button's parent-relative x and y; the small
                // offsets nudge the touch point 2% of the width right and 1% of the height up from
                // the centre.
                Vector2 pressPosition = entity.m_worker.getActorCenter(entity.meat.getControls().leftButton);
                pressPosition.x += entity.meat.getControls().leftButton.getWidth() * 0.02f;
                pressPosition.y += entity.meat.getControls().leftButton.getHeight() * 0.01f;
                
                // Timing: after the 2.5 s TOUCH_DELAY, each of 2 cycles takes 0.25 s fade in, 2.5
                // s hold, 0.25 s fade out and 0.5 s pause, 3.5 s in all, so the circle finishes at
                // 9.5 s, before the 11.5 s lesson ends.
                accent.circle.addAction(sequence(delay(TOUCH_DELAY), accent.touchSequenceAction(pressPosition, 2, 2.5f, 0.5f)
                        , removeActor()));
                
                // onEnterState must come before the actors are added, because it clears
                // activeActors; its prev target here is TWO itself.
                entity.tutState.onEnterState(STATE_DURATION, TWO, THREE);
                entity.tutState.activeActors.add(notification);
                entity.tutState.activeActors.add(accent.circle);
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                // Plain timed lesson: nothing the player does shortens it, it only ends by
                // countdown or navigation.
                entity.tutState.updateForNextState();
            }
        },
        
        THREE
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                Actor notification = entity.m_worker.makeSmallNotification("Press and hold the button\nto move to the RIGHT");
                Accent accent = new Accent(entity.assets, entity.stage);
                
                Vector2 pressPosition = entity.m_worker.getActorCenter(entity.meat.getControls().rightButton);
                // Mirror of TWO: the touch point is shifted left by 2% of the right button's width
                // instead of right.
                pressPosition.x -= entity.meat.getControls().rightButton.getWidth() * 0.02f;
                pressPosition.y += entity.meat.getControls().rightButton.getHeight() * 0.01f;
                
                accent.circle.addAction(sequence(delay(TOUCH_DELAY), accent.touchSequenceAction(pressPosition, 2, 2.5f, 0.5f)
                        , removeActor()));
                
                entity.tutState.onEnterState(STATE_DURATION, TWO, FOUR);
                entity.tutState.activeActors.add(notification);
                entity.tutState.activeActors.add(accent.circle);
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                entity.tutState.updateForNextState();
            }
        },
        
        FOUR
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                Actor notification =
                        entity.m_worker.makeSmallNotification("Press and hold the button for a while\nto use a WEAPON");
                Accent accent = new Accent(entity.assets, entity.stage);
                
                Vector2 pressPosition = entity.m_worker.getActorCenter(entity.meat.getControls().fireButton);
                
                // Three cycles of 0.25 + 1 + 0.25 + 1 = 2.5 s after the 2.5 s delay end at 10 s,
                // inside the 11.5 s lesson.
                accent.circle.addAction(sequence(delay(TOUCH_DELAY), accent.touchSequenceAction(pressPosition, 3, 1, 1)
                        , removeActor()));
                
                entity.tutState.onEnterState(STATE_DURATION, THREE, FIVE);
                entity.tutState.activeActors.add(notification);
                entity.tutState.activeActors.add(accent.circle);
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                entity.tutState.updateForNextState();
            }
        },
    
        FIVE
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                Actor notification =
                        entity.m_worker.makeSmallNotification("Press and hold the button for a while\nto make a JUMP");
                Accent accent = new Accent(entity.assets, entity.stage);
                
                Vector2 pressPosition = entity.m_worker.getActorCenter(entity.meat.getControls().upButton);
                
                // Short 0.5 s hold and 1.5 s pause still give 2.5 s cycles, so three of them also
                // end at 10 s.
                accent.circle.addAction(sequence(delay(TOUCH_DELAY), accent.touchSequenceAction(pressPosition, 3, 0.5f, 1.5f)
                        , removeActor()));
    
                entity.tutState.onEnterState(STATE_DURATION, FOUR, SIX);
                entity.tutState.activeActors.add(notification);
                entity.tutState.activeActors.add(accent.circle);
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                entity.tutState.updateForNextState();
            }
        },
    
        SIX
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                Actor notification =
                        entity.m_worker.makeSmallNotification("Press and hold the button for a while\nto make a TURBO move");
                Accent accent = new Accent(entity.assets, entity.stage);
                
                Vector2 pressPosition = entity.m_worker.getActorCenter(entity.meat.getControls().turboButton);
        
                // Two cycles of 0.25 + 0.75 + 0.25 + 2.5 = 3.75 s end at 10 s, which fits the 10.5
                // s duration given below.
                accent.circle.addAction(sequence(delay(TOUCH_DELAY), accent.touchSequenceAction(pressPosition, 2, 0.75f, 2.5f)
                        , removeActor()));
                
                // This lesson alone runs one second shorter than the standard STATE_DURATION, 10.5
                // s.
                entity.tutState.onEnterState(STATE_DURATION - 1, FIVE, SEVEN);
                entity.tutState.activeActors.add(notification);
                entity.tutState.activeActors.add(accent.circle);
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                entity.tutState.updateForNextState();
            }
        },
        
        SEVEN
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                Actor notification =
                        entity.m_worker.makeSmallNotification("Press one button and release on another one\nto JUMP FORWARD");
                Accent accent = new Accent(entity.assets, entity.stage);
                
                Vector2 firstPosition = entity.m_worker.getActorCenter(entity.meat.getControls().upButton);
                Vector2 secondPosition = entity.m_worker.getActorCenter(entity.meat.getControls().turboButton);
                
        
                // Each repeat calls showCircleAction again, which re-places the circle on
                // firstPosition, so the moveBy slide toward the turbo button restarts from the up
                // button every cycle instead of drifting.
                accent.circle.addAction(sequence(delay(TOUCH_DELAY)
                        , repeat(3
                                , sequence(
                                        accent.showCircleAction(firstPosition)
                                        , delay(0.15f)
                                        , moveBy(0, secondPosition.y - firstPosition.y, 0.2f)
                                        , delay(0.5f)
                                        , accent.hideCircleAction(firstPosition.x, secondPosition.y)
                                        , delay(1f)
                                )
                        )
                        , removeActor())
                );
                
                entity.tutState.onEnterState(STATE_DURATION, SIX, EIGHT);
                entity.tutState.activeActors.add(notification);
                entity.tutState.activeActors.add(accent.circle);
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                entity.tutState.updateForNextState();
            }
        },
    
        EIGHT
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                // Closing the trunk first ensures the lesson starts with the trunk shut, whatever
                // state navigation left it in.
                entity.m_worker.hideTrunkIfOpened();
                
                Actor notification =
                        entity.m_worker.makeSmallNotification("Press the button\nto open the TRUNK", NOTIFICATION_PAD_SCALE_2);
                Accent accent = new Accent(entity.assets, entity.stage);
    
                Vector2 pressPosition = entity.m_worker.getActorCenter(entity.meat.getControls().trunkButton);
    
                accent.circle.addAction(sequence(delay(TOUCH_DELAY), accent.touchSequenceAction(pressPosition, 3, 0.5f, 1.5f)
                        , removeActor()));
    
                entity.tutState.onEnterState(STATE_DURATION, SEVEN, NINE);
                entity.tutState.activeActors.add(notification);
                entity.tutState.activeActors.add(accent.circle);
                // Runs at most once, on the first frame the trunk button is held; it fades the
                // accent and cuts the remaining lesson time to 0.5 s so NINE follows quickly.
                entity.tutState.performer = new Performer()
                {
                    @Override
                    void perform()
                    {
                        Accent.smoothRemoveAction(accent.circle);
                        entity.tutState.duration = 0.5f;
                    }
                };
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                // The input system's own trunk listener was removed in setupTrunk, so pressing the
                // button here only counts as completing the lesson; NINE opens the trunk itself.
                if(entity.controls.trunkButton.isPressed())
                {
                    entity.m_worker.updatePerformSpecialAction();
                }
                
                entity.tutState.updateForNextState();
            }
        },
    
        NINE
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                // The trunk is opened and centred by code, then made draggable only for this
                // lesson; exit turns dragging off again.
                entity.m_worker.openTrunkIfHidden();
                entity.m_worker.resetTrunkPos();
                entity.trunk.setMovable(true);
                
                Actor notification =
                        entity.m_worker.makeSmallNotification("You can drag the trunk WINDOW\nwithin the game screen"
                                , NOTIFICATION_PAD_SCALE_2);
                Accent accent = new Accent(entity.assets, entity.stage);
                
                // Start point for the drag hint: horizontal centre of the trunk window and 95% of
                // its height, near its top edge.
                Vector2 firstPosition = new Vector2
                        (
                                entity.trunk.getX() + entity.trunk.getWidth() / 2f
                                , entity.trunk.getY() + entity.trunk.getHeight() * 0.95f
                        );
    
                accent.circle.addAction(sequence(delay(TOUCH_DELAY)
                        , repeat(3
                                , sequence(
                                        accent.showCircleAction(firstPosition)
                                        , delay(0.3f)
                                        , moveBy(-entity.trunk.getWidth() * 0.3f, 0, 0.4f)
                                        , delay(0.3f)
                                        , accent.hideCircleAction(firstPosition.x - entity.trunk.getWidth() * 0.3f, firstPosition.y)
                                        , delay(1f)
                                )
                        )
                        , removeActor())
                );
    
                entity.tutState.onEnterState(STATE_DURATION, EIGHT, TEN);
                entity.tutState.activeActors.add(notification);
                entity.tutState.activeActors.add(accent.circle);
                entity.tutState.performer = new Performer()
                {
                    @Override
                    void perform()
                    {
                        Accent.smoothRemoveAction(accent.circle);
                    }
                };
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                // While the player is dragging, duration is reset to 0.5 every frame, so the
                // lesson ends half a second after the drag stops; the performer only fades the
                // accent once.
                if(entity.trunk.isDragging())
                {
                    entity.tutState.duration = 0.5f;
                    entity.m_worker.updatePerformSpecialAction();
                }
                
                entity.tutState.updateForNextState();
            }
    
            @Override
            public void exit(TutorialScreen entity)
            {
                // Puts the trunk back in the centre and locks it so later lessons find it at a
                // known spot.
                entity.m_worker.resetTrunkPos();
                entity.trunk.setMovable(false);
            }
        },
    
        TEN
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                // Clears weapons from the trunk and control slots so the only weapon present is
                // the one placed just below.
                entity.m_worker.cleanPlayerWeaponsStuff();
                
                Integer weaponSlotNumber = 3;
                Integer defaultWeaponId = 101;
                // Slot 3 gets the weapon with id 101; the lesson is complete once that slot is
                // empty, meaning the weapon was moved elsewhere.
                entity.trunk.playerWeapons.get(weaponSlotNumber).putNewWeapon(defaultWeaponId);
                
                Actor firstWeaponSlot = entity.trunk.playerWeapons.get(1);
                Actor weaponSlotWithContent = entity.trunk.playerWeapons.get(weaponSlotNumber);
    
                Actor notification =
                        entity.m_worker.makeSmallNotification("Pick a weapon and select\nanother SLOT for it"
                                , NOTIFICATION_PAD_SCALE_2);
                Accent accent = new Accent(entity.assets, entity.stage);
    
                // Slot actors live inside the trunk window, so their centres are converted from
                // local to stage coordinates before positioning the circle on the stage.
                Vector2 secondPosition = weaponSlotWithContent.localToStageCoordinates(
                        new Vector2(weaponSlotWithContent.getWidth() / 2f, weaponSlotWithContent.getHeight() / 2f)
                );
                Vector2 firstPosition = firstWeaponSlot.localToStageCoordinates(
                        new Vector2(firstWeaponSlot.getWidth() / 2f, firstWeaponSlot.getHeight() / 2f)
                );

                // Each of the 3 repeats taps slot 3 once and then slot 1 once, showing the
                // pick-then-drop order the player has to follow.
                accent.circle.addAction(sequence(delay(TOUCH_DELAY)
                        , repeat(3
                                , sequence(
                                        accent.touchSequenceAction(secondPosition, 1, 0.3f, 0f)
                                        , delay(0.4f)
                                        ,accent.touchSequenceAction(firstPosition, 1, 0.3f, 0f)
                                        , delay(1f)
                                )
                        )
                        , removeActor())
                );
                
                entity.tutState.onEnterState(STATE_DURATION, NINE, ELEVEN);
                entity.tutState.activeActors.add(notification);
                entity.tutState.activeActors.add(accent.circle);
                // Once the weapon leaves slot 3, this fades the accent and leaves one second
                // before ELEVEN starts.
                entity.tutState.performer = new Performer()
                {
                    @Override
                    void perform()
                    {
                        Accent.smoothRemoveAction(accent.circle);
                        entity.tutState.duration = 1f;
                    }
                };
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                // Checked every frame, but updatePerformSpecialAction's isPerformed flag makes the
                // performer fire only once.
                if(!entity.trunk.playerWeapons.get(3).hasContent)
                {
                    entity.m_worker.updatePerformSpecialAction();
                }
                
                entity.tutState.updateForNextState();
            }
            
            @Override
            public void exit(TutorialScreen entity)
            {
                // Removes whatever weapons the player moved so they don't carry into later
                // lessons.
                entity.m_worker.cleanPlayerWeaponsStuff();
            }
        },
    
        ELEVEN
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                // Health is lowered to 70 so using the repair kit has something to restore; exit
                // sets it back to 100.
                MM.HEALTH.get(entity.meat.player).value = 70f;
                entity.m_worker.openTrunkIfHidden();
                entity.m_worker.cleanPlayerItemsStuff();
                
                Integer itemSlotNumber = 1;
                // Places a single HEALTH item in slot 1, the slot the accent points at and update
                // watches.
                entity.trunk.playerItems.get(itemSlotNumber).putNewItem(ItemType.HEALTH);
                
                Actor itemSlotWithContent = entity.trunk.playerItems.get(itemSlotNumber);
    
                Actor notification =
                        entity.m_worker.makeSmallNotification("Select repair kit item\nand USE it"
                                , NOTIFICATION_PAD_SCALE_2);
                Accent accent = new Accent(entity.assets, entity.stage);
    
                Vector2 itemPosition = itemSlotWithContent.localToStageCoordinates(
                        new Vector2(itemSlotWithContent.getWidth() / 2f, itemSlotWithContent.getHeight() / 2f)
                );
    
                accent.circle.addAction(sequence(delay(TOUCH_DELAY)
                        , repeat(3
                                , sequence(
                                        accent.touchSequenceAction(itemPosition, 1, 0.3f, 0f)
                                        , delay(1f)
                                )
                        )
                        , removeActor())
                );
    
                entity.tutState.onEnterState(STATE_DURATION, TEN, TWELVE);
                entity.tutState.activeActors.add(notification);
                entity.tutState.activeActors.add(accent.circle);
                entity.tutState.performer = new Performer()
                {
                    @Override
                    void perform()
                    {
                        Accent.smoothRemoveAction(accent.circle);
                    }
                };
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                // useShowed on slot 1 marks the item as selected, which is enough to fade the
                // highlight.
                if(entity.trunk.playerItems.get(1).useShowed)
                {
                    entity.m_worker.updatePerformSpecialAction();
                }
                
                // isSetOnce keeps duration from being reset to 1 every frame while the trunk stays
                // empty; without it the countdown would never reach zero and the lesson would not
                // end.
                if(entity.m_worker.isEmptyTrunkItems() && !entity.tutState.isSetOnce)
                {
                    entity.tutState.isSetOnce = true;
                    entity.tutState.duration = 1f;
                }
                
                entity.tutState.updateForNextState();
            }
    
            @Override
            public void exit(TutorialScreen entity)
            {
                // Restores full health and empties the item slots whatever the player did during
                // the lesson.
                MM.HEALTH.get(entity.meat.player).value = 100f;
                entity.m_worker.cleanPlayerItemsStuff();
            }
        },
        
        TWELVE
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                // The 4 s farewell runs on stateDuration, which update counts down to switch to
                // END.
                entity.stateDuration = 4f;
                entity.m_worker.hideTrunkIfOpened();
                
                Actor notification = entity.m_worker.makeSmallNotification("That's all for now\nGOOD LUCK!");
                
                // TutState's duration is set but update here does not call updateForNextState; the
                // NEXT arrow targets TWELVE itself, re-entering and restarting the countdown, and
                // PREV returns to ELEVEN.
                entity.tutState.onEnterState(entity.stateDuration, ELEVEN, TWELVE);
                entity.tutState.activeActors.add(notification);
            }
            
            @Override
            public void update(TutorialScreen entity)
            {
                entity.stateDuration -= GdxAI.getTimepiece().getDeltaTime();
                if(entity.stateDuration <= 0)
                {
                    entity.stateMachine.changeState(END);
                }
            }
        },
    
        END
        {
            @Override
            public void enter(TutorialScreen entity)
            {
                // Null targets make changeFsmState return early, so both navigation arrows are
                // inert during END.
                entity.tutState.onEnterState(1, null, null);
            }
        
            @Override
            public void update(TutorialScreen entity)
            {
                // stateDuration is whatever TWELVE left, at or below zero, so the win call is
                // reached on END's updates.
                entity.stateDuration -= GdxAI.getTimepiece().getDeltaTime();
                if(entity.stateDuration <= 0)
                {
                    Meat.logic.win();
                }
            }
        };
        
        /**
         * Shared no-op bodies for states that override only some callbacks; onMessage returns
         * false because the tutorial handles no telegrams.
         */
        @Override
        public void enter(TutorialScreen entity)
        {
        
        }
        
        @Override
        public void update(TutorialScreen entity)
        {
        
        }
        
        @Override
        public void exit(TutorialScreen entity)
        {
        
        }
        
        @Override
        public boolean onMessage(TutorialScreen entity, Telegram telegram)
        {
            return false;
        }
    }
    
    /**
     * Seconds each lesson waits before its accent appears, leaving time for the notification's 0.5
     * s fade in.
     */
    private static final float TOUCH_DELAY = 2.5f;
    /**
     * Default length in seconds of a lesson; performers and update code shorten it when the player
     * completes the task early.
     */
    private static final float STATE_DURATION = 11.5f;
    private static final float CLICK_DELAY = 0.3f;
    private static final float NOTIFICATION_PAD_SCALE = 0.5f;
    private static final float NOTIFICATION_PAD_SCALE_2 = 0.72f;
    
    private MyTextButton pauseButton;
    
    /**
     * Helper methods bundled as an inner class so they can use the screen's fields; it is created
     * at field initialisation, so it is ready before the constructor body runs.
     */
    private class Worker
    {
        /**
         * Overwrites interface and display settings in Vars with their defaults so the tutorial
         * always looks the same; dispose calls Vars.readVars afterwards.
         */
        private void changeGlobalVars()
        {
            Vars.IF.secondFireButtonOn = Settings.BoolVal.IF_SECOND_FIRE_BUTTON.defaultVal;
            
            Vars.IF.fireOn = Settings.BoolVal.IF_FIRE.defaultVal;
            Vars.IF.jumpOn = Settings.BoolVal.IF_JUMP.defaultVal;
            Vars.IF.turboOn = Settings.BoolVal.IF_TURBO.defaultVal;
    
            Vars.IF.HUDOpacity = Settings.FloatVal.HUD_OPACITY.defaultVal;
            Vars.IF.trunkOpacity = Settings.FloatVal.TRUNK_OPACITY.defaultVal;
            Vars.IF.controlsOpacity = Settings.FloatVal.CONTROLS_OPACITY.defaultVal;
            Vars.IF.controlsScaling = Settings.FloatVal.CONTROLS_SCALING.defaultVal;
            Vars.IF.controlsOffsetY = Settings.FloatVal.CONTROLS_OFFSET_Y.defaultVal;
            Vars.IF.trunkX = Settings.FloatVal.TRUNK_X.defaultVal;
            Vars.IF.trunkY = Settings.FloatVal.TRUNK_Y.defaultVal;
            
            
            Vars.Other.backLayer = Settings.BoolVal.BACK_LAYERS.defaultVal;
            Vars.Other.showHP = Settings.BoolVal.SHOW_HP.defaultVal;
            Vars.Other.infoPanel = Settings.BoolVal.INFO_PANEL.defaultVal;
            Vars.Other.overSpawn = Settings.BoolVal.OVER_SPAWN.defaultVal;
        }
    
        /**
         * Must run before Meat is constructed, because the constructor passes the resulting
         * pauseButton into Meat.
         */
        private void createPauseButton()
        {
            Table rightLine = new Table();
            rightLine.setFillParent(true);
            rightLine.top().right();
            
            pauseButton = new MyTextButton("P", skin);
            pauseButton.getColor().a = 0.5f;
            pauseButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    clickPause();
                }
            });
            
            // The pause button sits alone in a full-parent table aligned to the top-right corner,
            // drawn at half opacity.
            rightLine.add(pauseButton).prefSize(CS.UI.BUTTON_SMALL_W, CS.UI.BUTTON_H);
            
            ovStage.addActor(rightLine);
        }
        
        private void setupTrunk()
        {
            // Removing the input system's trunk listener means the trunk button no longer toggles
            // the trunk; EIGHT and NINE drive the trunk instead.
            controls.trunkButton.removeListener(inputSystem.getTrunkButtonClickListener());
            trunk.setMovable(false);
            this.resetTrunkPos();
        }
        
        /**
         * Centres the trunk and drops it by 5% of stage height; with a 1280x720 stage and a
         * 400x300 trunk, x = 440 and y = 210 - 36 = 174.
         */
        private void resetTrunkPos()
        {
            float trunkX = Math.round((stage.getWidth() - trunk.getWidth()) / 2);
            float trunkY = Math.round((stage.getHeight() - trunk.getHeight()) / 2) - stage.getHeight() * 0.05f;
            
            trunk.setPosition(trunkX, trunkY);
        }
    
        /**
         * Not returned or tracked in activeActors; the notification removes itself at the end of
         * its own action sequence.
         */
        private void makeLargeNotification(String text, float duration)
        {
            Notification notification = new Notification(text, assets, stage);
        
            notification.setVisible(false);
            notification.show();
            notification.addAction(sequence
                    (
                            alpha(0)
                            , delay(1)
                            , visible(true)
                            , fadeIn(1)
                            , delay(duration)
                            , fadeOut(1)
                            , removeActor()
                    )
            );
        }
    
        /**
         * Unlike the large version this stays on screen after fading in; the caller must add it to
         * activeActors so changeFsmState can remove it.
         */
        private Actor makeSmallNotification(String text, float padScale)
        {
            Notification notification = new Notification(text, assets, stage, 0.15f);
        
            notification.setVisible(false);
            notification.show();
            notification.bottom();
            // Bottom padding is a share of stage height; on a 720-high stage the default 0.5 gives
            // 360 and 0.72 gives 518.4, lifting the text higher.
            notification.padBottom(stage.getHeight() * padScale);
            notification.addAction(sequence
                    (
                            alpha(0)
                            , visible(true)
                            , fadeIn(0.5f)
                    )
            );
        
            return notification;
        }
    
        private Actor makeSmallNotification(String text)
        {
            return makeSmallNotification(text, NOTIFICATION_PAD_SCALE);
        }
        
        /**
         * Uses getX and getY, which are relative to the actor's parent, unlike the slot positions
         * in TEN and ELEVEN that go through localToStageCoordinates.
         */
        private Vector2 getActorCenter(Actor actor)
        {
            Vector2 center = new Vector2();
            center.set(actor.getX() + actor.getWidth() * 0.5f, actor.getY() + actor.getHeight() * 0.5f);
            
            return center;
        }
        
        /**
         * Besides emptying the trunk, resets the active weapon index to 0 and clears control slots
         * 1 and 2.
         */
        private void cleanPlayerWeaponsStuff()
        {
            trunk.removeAllWeapons();
            
            PlayerTool.setActiveWeapon(meat.player, 0);
            PlayerTool.clearControlSlot(1);
            PlayerTool.clearControlSlot(2);
        }
        
        private void cleanPlayerItemsStuff()
        {
            trunk.removeAllItems();
        }
        
        /**
         * Returns true when no item slot has content, including when the map is empty.
         */
        private boolean isEmptyTrunkItems()
        {
            for(Map.Entry<Integer, Slot.ItemSlot> slot : trunk.playerItems.entrySet())
            {
                if(slot.getValue().hasContent)
                {
                    return false;
                }
            }
            
            return true;
        }
    
        /**
         * Runs the current lesson's performer at most once per lesson; onEnterState resets
         * isPerformed for the next one.
         */
        private void updatePerformSpecialAction()
        {
            if(!tutState.isPerformed)
            {
                tutState.isPerformed = true;
                tutState.performer.perform();
            }
        }
        
        /**
         * The open flag is kept in step with show and hide so repeated calls neither replay the
         * sound nor reshow the window.
         */
        private void openTrunkIfHidden()
        {
            if(!trunk.open)
            {
                trunk.open = true;
                trunk.show();
                AudioManager.playUISound(Assets.Sounds.G_TRUNK_OPEN.path);
            }
        }
        
        private void hideTrunkIfOpened()
        {
            if(trunk.open)
            {
                trunk.open = false;
                trunk.hide();
                AudioManager.playUISound(Assets.Sounds.G_TRUNK_CLOSE.path);
            }
        }
    }
    /**
     * Single Worker for the screen's lifetime, used by the constructor and by every FSM state.
     */
    private final Worker m_worker = new Worker();
    
    /**
     * Countdown used by ONE, TWELVE and END; the other lessons use TutState's duration instead.
     */
    private float stateDuration = 0;
    private boolean isExitStarted = false;
    /**
     * Nanoseconds slept in the last limitFPS call; show and resume reset it to 0.
     */
    private long sleepNanos = 0;
    
    private final Meat meat;
    private final Trunk trunk;
    private final PauseWindow pauseWindow;
    private final ExitTutorialDialog exitTutorialDialog;
    private final Controls controls;
    private final Stage stage;
    private final InputSystem inputSystem;
    
    private final Navigation navigation;
    
    /**
     * Bottom-centre window with previous, exit and next buttons for moving between lessons; it
     * stays hidden until ONE fades it in.
     */
    private class Navigation extends Window
    {
        float     ALPHA    = 0.65f;
        /**
         * These initialisers read the outer stage, so Navigation may only be built after the
         * constructor assigns stage.
         */
        float     stageW   = stage.getWidth();
        float     stageH   = stage.getHeight();
        float     w        = stageW * 0.09f;
        float     h        = stageW * 0.07f;
        
        ImageButton prevButton;
        ImageButton nextButton;
        ImageButton exitButton;
        
        public Navigation()
        {
            super("", assets.skin);
            
            setupWindow();
            
            
            Map<String, TextureRegion> images = assets.imagesMap;
            
            this.prevButton = new MyImageButton(images.get("controls/nav_arrow_left"));
            this.nextButton = new MyImageButton(images.get("controls/nav_arrow_right"));
            this.exitButton = new MyImageButton(images.get("controls/nav_close"));
            // Tints the close icon green; clearing its listeners before defineButtons leaves the
            // dialog-opening listener as its only one.
            this.exitButton.getImage().setColor(new Color(0.4f, 0.7f, 0.2f, 1));
            this.exitButton.clearListeners();
            
            defineButtons();
            
            this.add(prevButton).size(w, h);
            this.add(exitButton).size(w, h);
            this.add(nextButton).size(w, h);
            
            this.setVisible(false);
            stage.addActor(this);
        }
    
        /**
         * With a 1280-wide, 720-high stage: w = 115.2, h = 89.6, window 345.6 x 147.84, placed at
         * x = 467.2 and y = 18.
         */
        private void setupWindow()
        {
            this.setColor(CS.COLORS.WINDOW);
            this.getColor().a = this.ALPHA;
            this.setSize(w * 3f, h * 1.65f);
            this.setPosition((stageW - this.getWidth()) / 2f, stageH * 0.025f);
        }
    
        private void defineButtons()
        {
            // PREV button
            prevButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // Goes to prevFSM of the current lesson; a null target leaves the state
                    // unchanged.
                    TutorialScreen.this.tutState.changeFsmState(false);
                }
            });

            // NEXT button
            nextButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    TutorialScreen.this.tutState.changeFsmState(true);
                }
            });

            // EXIT button
            exitButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    TutorialScreen.this.exitTutorialDialog.show();
                    AudioManager.playUISound(Assets.Sounds.G_BUTTON_CLICK.path);
                }
            });
        }
    
    }
    
    /**
     * Generic gdx-ai state machine: changeState calls exit on the current state and then enter on
     * the new one.
     */
    private final StateMachine<TutorialScreen, State<TutorialScreen>> stateMachine;
    
    private final TutState tutState;
    
    /**
     * Per-lesson bookkeeping that every lesson shares: countdown, navigation targets, actors to
     * fade, one-shot flags and the completion callback.
     */
    private class TutState
    {
        FSM nextFSM;
        FSM prevFSM;
        float duration = 0;
        Array<Actor> activeActors = new Array<Actor>();
        boolean isSetOnce = false;
        boolean isPerformed = false;
        Performer performer = new Performer();
    
        void updateForNextState()
        {
            // Once duration reaches zero the next lesson starts; a performer that lowers duration,
            // say to 0.5, makes that happen sooner.
            this.duration -= GdxAI.getTimepiece().getDeltaTime();
            
            if(this.duration <= 0)
            {
                changeFsmState(true);
            }
        }
        
        /**
         * Called from each state's enter; clearing activeActors here is why states add their
         * actors only after this call.
         */
        void onEnterState(float newDuration, FSM prevFSM, FSM nextFSM)
        {
            this.duration = newDuration;
            this.prevFSM = prevFSM;
            this.nextFSM = nextFSM;
            // The flags are reset so each lesson's performer and one-time duration change can fire
            // again.
            activeActors.clear();
            
            this.isSetOnce = false;
            this.isPerformed = false;
        }
    
        /**
         * isNextState true moves to nextFSM, false to prevFSM; both arrows and the timed countdown
         * come through here.
         */
        void changeFsmState(boolean isNextState)
        {
            FSM fsm;
            if(isNextState)
            {
                fsm = nextFSM;
            }
            else
            {
                fsm = prevFSM;
            }
        
            if(fsm == null)
            {
                return;
            }
        
            // The fading must be queued before changeState, because the new state's enter calls
            // onEnterState and clears this list; clearActions first stops the accent's own loop
            // and its pending removal.
            for(int actorI = 0; actorI < this.activeActors.size; actorI++)
            {
                Actor actor = this.activeActors.get(actorI);
                actor.clearActions();
                actor.addAction(sequence(alpha(0, 0.5f), visible(false), removeActor()));
            }
            
            // The old actors keep fading over 0.5 s on the stage after the switch, even though
            // they are no longer tracked.
            stateMachine.changeState(fsm);
        }
    }
    
    private long curTime;
    private long prevTime;
    /**
     * Nanoseconds per frame for the FPS limiter; at 60 FPS this is 1,000,000,000 / 60 =
     * 16,666,666.
     */
    private final long frameStep;
    
    public TutorialScreen(GG game)
    {
        super(game, true);
        
        game.setMode(GG.Mode.TUTORIAL);
        Account.makeTutorialAccount();
    
        // Screen transition tweens take twice the base in and out durations.
        this.setTweenDurations(tweenInDuration * 2, tweenOutDuration * 2);
        
        m_worker.changeGlobalVars();
        m_worker.createPauseButton();
        
        this.meat = new Meat(game, this, this.multiplexer, pauseButton);
        this.trunk = Meat.trunk;
        this.pauseWindow = new PauseWindow(this, this.meat);
        this.exitTutorialDialog = new ExitTutorialDialog(" Exit controls guide? ", this);
        this.pauseWindow.disableOptions();
        this.controls = this.meat.getControls();
        this.stage = this.controls.getStage();
        
        this.inputSystem = Meat.engine.getSystem(InputSystem.class);
        // Input stays off until ONE exits, so the player cannot act during the opening message.
        this.inputSystem.allowInput(false);
        
        m_worker.setupTrunk();
        
        this.navigation = new Navigation();
        // Built after navigation; START is the initial state and leads into ONE on the first
        // update.
        this.stateMachine = new DefaultStateMachine<TutorialScreen, State<TutorialScreen>>(this, FSM.START);
        this.tutState = new TutState();
        
        // Both timestamps start equal so the first limitFPS call measures from construction.
        this.prevTime = this.curTime = TimeUtils.nanoTime();
        this.frameStep = 1000000000L / (long)Vars.Other.FPSValue;
    }
    
    @Override
    public void show()
    {
        super.show();
        
        this.sleepNanos = 0;
    }
    
    @Override
    public void render(float delta)
    {
        try
        {
            // Every update below receives the delta after FixerTool.clampDeltaTime.
            float deltaTime = FixerTool.clampDeltaTime(delta);
    
            updateGame(deltaTime);
            if(isDark)
            {
                darken(Meat.camera, deltaTime);
            }
            renderOverStage(deltaTime);

            // Order matters: game world and overlay stages update first, then the exit check, and
            // only then the tutorial machine.
            super.machineUpdate(deltaTime);

            renderSuperStage(deltaTime);
            processLogic();

            // Lessons, including their GdxAI countdowns, advance only when Meat is not paused, so
            // the pause window freezes the tutorial.
            if(!meat.gamePaused)
            {
                stateMachine.update();
            }

            if(Vars.Other.limitFPS)
            {
                limitFPS();
            }
        }
        catch(Exception e)
        {
        }
    }
    
    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);
        meat.resize(width, height);
    }
    
    @Override
    public void pause()
    {
        super.pause();
        // If the game is already paused nothing changes; otherwise the pause window opens and
        // darkAlpha is set to 0.8.
        if(meat.gamePaused)
        {
            return;
        }
        
        clickPause();
        darkAlpha = 0.8f;
    }
    
    @Override
    public void resume()
    {
        super.resume();
        this.sleepNanos = 0;
    }
    
    @Override
    public void dispose()
    {
        super.dispose();
        // changeGlobalVars had overwritten the Vars fields with defaults; Vars.readVars is called
        // here, before Meat is disposed.
        Vars.readVars();

        meat.dispose();
        master.pauseRain(false);
    }
    
    private void clickPause()
    {
        this.meat.pauseGame(true);
        this.pauseWindow.show();
    }
    
    private void updateGame(float dt)
    {
        super.render(dt);
        this.meat.update(dt);
    }
    
    /**
     * If a frame finished early it sleeps the remainder; at 60 FPS with 10 ms elapsed that is
     * 6,666,666 ns, which nanosToMillis turns into a 6 ms sleep.
     */
    private void limitFPS()
    {
        this.sleepNanos = 0;
        
        this.curTime = TimeUtils.nanoTime();
        long elapsed = curTime - this.prevTime;
        if(elapsed < this.frameStep)
        {
            this.sleepNanos = this.frameStep - elapsed;
            sleep(TimeUtils.nanosToMillis(this.sleepNanos));
        }
        // prevTime is taken after the sleep, so the next frame's measurement starts when this
        // one's sleep ends.
        this.prevTime = TimeUtils.nanoTime();
    }
    
    private void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) { }
    }
    
    private void processLogic()
    {
        // isExitStarted keeps prepareExit to one run, although isOver stays true on later frames.
        if(Meat.logic.isOver() && !isExitStarted)
        {
            prepareExit();
        }
    }
    
    private void prepareExit()
    {
        // Removing ovStage from the multiplexer stops input to the overlay, such as the pause
        // button, while the menu screen takes over.
        multiplexer.removeProcessor(ovStage);
        Meat.engine.getSystem(PlayerSystem.class).stopPlayerSounds();
        meat.pauseGame(false);
        
        this.isExitStarted = true;
        master.audioManager.startMusic(master.audioManager.menuMusic);
        gg.master.changeScreen(new MenuScreen(gg));
    }
    
    
    public Meat getMeat() { return this.meat; }

    /**
     * Callback for finishing a lesson early; this base version does nothing, and EIGHT to ELEVEN
     * install anonymous overrides.
     */
    private static class Performer
    {
        void perform()
        {
            
        }
    }
    
    /**
     * Animated touch hint: a filled circle fades in at a point while a ring expands out of it,
     * then the circle fades as a ring contracts inward; states chain these into press, hold and
     * slide patterns.
     */
    private static class Accent
    {
        Stage stage;
        
        Image circle;
        Image ring;
        
        /**
         * Diameter in pixels of the shown circle; ring sizes are offsets from it.
         */
        private static final float DIAM_END = 75f;
        private static final float RING_OUT_TIME = 0.15f;
        private static final float CIRCLE_SHOW_TIME = 0.25f;
        
        private static final float  ALPHA_CIRCLE = 0.8f;
        private static final float ALPHA_RING = 0.15f;
        private static final float ALPHA_RING2 = 0.07f;
        private static final Color C_CIRCLE = new Color(1, 1, 0.5f, ALPHA_CIRCLE);
        private static final Color C_RING = new Color(0.9f, 0.9f, 0.99f, ALPHA_RING);
        
        Accent(Assets assets, Stage stage)
        {
            this.stage = stage;
            
            // circle
            this.circle = new Image(assets.imagesMap.get("ui_misc/circle64"));
            this.circle.setColor(C_CIRCLE);
            this.circle.setVisible(false);
            // Both images ignore touches so they never block presses on the controls beneath them.
            this.circle.setTouchable(Touchable.disabled);
            
            // ring
            this.ring = new Image(assets.imagesMap.get("ui_misc/ring64"));
            this.ring.setColor(C_RING);
            this.ring.setVisible(false);
            this.ring.setTouchable(Touchable.disabled);
            
            // Only the circle is added now; the ring is added anew each time a ring animation
            // starts and removes itself when it finishes.
            stage.addActor(this.circle);
        }
        
        /**
         * Positions by centre: centre (100, 50) with diameter 75 gives a lower-left corner of
         * (62.5, 12.5).
         */
        void setCircleBounds(Vector2 center, float diam)
        {
            this.circle.setSize(diam, diam);
            this.circle.setPosition
                    (
                            center.x - (diam / 2f)
                            , center.y - (diam / 2f)
                    );
        }
        
        void setRingBounds(float x, float y, float diam)
        {
            this.ring.setSize(diam, diam);
            this.ring.setPosition
                    (
                            x - diam / 2f
                            , y - diam / 2f
                    );
        }
        
        /**
         * Ring grows from 70 to 85 in 0.15 s and to 100 in 0.45 s; each moveBy of -7.5 is half the
         * size gain, which keeps the ring centred while it fades in and out.
         */
        void makeRingOut(Vector2 center)
        {
            ring.clearActions();
            ring.setVisible(false);
            setRingBounds(center.x, center.y, DIAM_END - 5f);
            
            ring.addAction(sequence
                    (
                            delay(0.1f)
                            ,alpha(0)
                            ,visible(true)
                            ,parallel(sizeTo(DIAM_END + 10, DIAM_END + 10, RING_OUT_TIME)
                                    , moveBy(-(DIAM_END + 10 - (DIAM_END - 5)) / 2f, -(DIAM_END + 10 - (DIAM_END - 5)) / 2f, RING_OUT_TIME)
                                    ,alpha(ALPHA_RING, RING_OUT_TIME)
                            )
                            ,parallel(sizeTo(DIAM_END + 25, DIAM_END + 25, RING_OUT_TIME * 3)
                                    , moveBy(-(DIAM_END + 25 - (DIAM_END + 10)) / 2f, -(DIAM_END + 25 - (DIAM_END + 10)) / 2f, RING_OUT_TIME * 3)
                                    ,alpha(0, RING_OUT_TIME * 3)
                            )
                            ,removeActor()
                    )
            );
            stage.addActor(ring);
        }
        
        /**
         * Reverse of makeRingOut: shrinks from 105 to 85, then to 65, moving +10 each step to stay
         * centred, at the fainter ALPHA_RING2.
         */
        void makeRingIn(float centerX, float centerY)
        {
            ring.clearActions();
            ring.setVisible(false);
            setRingBounds(centerX, centerY, DIAM_END + 30);
            
            ring.addAction(sequence
                    (
                            alpha(0)
                            ,visible(true)
                            ,parallel(sizeTo(DIAM_END + 10, DIAM_END + 10, RING_OUT_TIME)
                                    , moveBy(+(DIAM_END + 30 - (DIAM_END + 10)) / 2f, +(DIAM_END + 30 - (DIAM_END + 10)) / 2f, RING_OUT_TIME)
                                    ,alpha(ALPHA_RING2, RING_OUT_TIME)
                            )
                            ,parallel(sizeTo(DIAM_END - 10, DIAM_END - 10, RING_OUT_TIME * 3)
                                    , moveBy(+(DIAM_END + 10 - (DIAM_END - 10)) / 2f, +(DIAM_END + 10 - (DIAM_END - 10)) / 2f, RING_OUT_TIME * 3)
                                    ,alpha(0, RING_OUT_TIME * 3)
                            )
                            ,removeActor()
                    )
            );
            stage.addActor(ring);
        }
        
        /**
         * The run step places the circle at its centre point each time the action plays, so
         * repeated sequences restart from this point even after a moveBy.
         */
        Action showCircleAction(Vector2 center)
        {
            return sequence
                    (
                     run(() -> {setCircleBounds(center, DIAM_END); makeRingOut(center);})
                     , alpha(0)
                     , visible(true)
                     , alpha(ALPHA_CIRCLE, CIRCLE_SHOW_TIME)
                    );
        }
        
        Action hideCircleAction(float centerX, float centerY)
        {
            return sequence
                    (
                            run(() -> {makeRingIn(centerX, centerY);})
                            , alpha(0, CIRCLE_SHOW_TIME)
                            , visible(false)
                    );
        }
        
        /**
         * One cycle lasts 0.25 + touchDelay + 0.25 + noTouchDelay seconds, repeated count times;
         * hiding uses the same centre, so the inward ring lands where the circle appeared.
         */
        Action touchSequenceAction(Vector2 center, int count, float touchDelay, float noTouchDelay)
        {
            return repeat(count, sequence
                    (
                            showCircleAction(center)
                            ,delay(touchDelay)
                            ,hideCircleAction(center.x, center.y)
                            ,delay(noTouchDelay)
                    ));
        }
        
        /**
         * Same half-second fade and removal that changeFsmState uses; clearActions first so the
         * running touch loop stops immediately.
         */
        static void smoothRemoveAction(Actor actor)
        {
            actor.clearActions();
            actor.addAction(sequence(alpha(0, 0.5f), visible(false), removeActor()));
        }
    }
}
