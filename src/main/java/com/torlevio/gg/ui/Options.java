/*
 * Builds a scene2d Dialog with three tabs of settings (Audio, Interface, Other), each a vertical
 * scroll pane of Param rows that pair a label with a check box, a slider or both. Each control
 * starts from the value in Settings and writes its own key to Settings.prefs, with a flush, on
 * every change; each tab's refresh re-reads those values after a reset. Close copies every
 * control's state into prefs again, flushes, calls Vars.readVars and, when the parent is a
 * GameScreen, pushes the new values into controls, trunk, HUD, time step and info panel.
 * allowExtraOptions must be decided before the tabs are built, because the Other tab reads it
 * while constructing. isClosing is cleared by show and set by Close, and makes reset and tab
 * clicks do nothing in between.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Settings;
import com.torlevio.gg.Vars;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.systems.HUDSystem;
import com.torlevio.gg.ui.custom.CustomCheckBox;
import com.torlevio.gg.ui.custom.CustomLabel;
import com.torlevio.gg.ui.custom.CustomScrollPane;
import com.torlevio.gg.ui.custom.CustomSlider;
import com.torlevio.gg.ui.custom.MyTextButton;
import com.torlevio.gg.ui.dialogs.ResetSettingsDialog;

import java.util.LinkedList;
import java.util.List;

/**
 * Options dialog with audio, interface and other settings tabs
 */

public class Options extends Dialog {

    /**
     * Built by createResetButton and createCloseButton, then placed in the dialog's button table
     * by the constructor.
     */
    private MyTextButton closeButton, resetButton;
    /**
     * The three tab tables are kept for the whole life of the dialog so resetAll can refresh them
     * and Close can read their controls.
     */
    private OptionAudio optionAudio;
    private OptionIF optionIF;
    private OptionOther optionOther;
    private Table tabTable; // this Table will distribute tab Buttons
    /**
     * Holds the tab buttons in Audio, Interface, Other order. enableTabButtons iterates it, so it
     * must be filled before the first setContent call.
     */
    private List<MyTextButton> tabButtons;
    /**
     * Set to true by Close and back to false by show. While true, the reset and tab listeners
     * return at once.
     */
    private boolean isClosing = false;
    // extra options are disabled in campaign mode
    private boolean allowExtraOptions = true;
    /**
     * Decides both the campaign check in checkAllowExtraOptions and which branch Close and
     * resetAll take, based on whether it is a GameScreen.
     */
    private final ParentScreen parentScreen;
    ///////////////////////////////////////////////////////////////////////////

    public Options(final ParentScreen parentScreen) {
        // The dialog takes its skin from the parent screen. The tab tables and buttons later reuse
        // it through getSkin.
        super("Options", parentScreen.skin);
        this.setColor(CS.COLORS.WINDOW);
        this.getTitleLabel().setColor(CS.COLORS.TEXT_GAME);
        this.parentScreen = parentScreen;
        // Has to run before createMains. OptionOther reads allowExtraOptions in its constructor to
        // decide whether to deactivate rows, so a later call would have no effect on the built
        // rows.
        checkAllowExtraOptions();
        createMains();
        createResetButton();
        createCloseButton();
        // Three cells: reset on the left, an empty expanding cell that takes all spare width, and
        // close on the right. Together they push the two buttons to opposite edges.
        this.getButtonTable().add(resetButton).prefSize(CS.UI.BUTTON_W, CS.UI.BUTTON_H).left();
        this.getButtonTable().add().expandX();
        this.getButtonTable().add(closeButton).prefSize(CS.UI.BUTTON_W, CS.UI.BUTTON_H).right();
    }
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public Dialog show(Stage stage) {
        // Re-arms the dialog when it is shown again after Close, so reset and tab clicks work on
        // the next opening.
        this.isClosing = false;
        return super.show(stage);
    }
    ///////////////////////////////////////////////////////////////////////////

    public void resetAll() {
        // Resets the stored settings first, so the three refresh calls below read the reset values
        // back into the controls.
        Settings.resetSettings();
        optionAudio.refresh();

        optionIF.refresh();
        optionOther.refresh();
        // Only when opened from a game screen is the trunk moved back to Trunk.trunkDefaultPos.
        // Prefs are not flushed here and Vars.readVars is not called; Close does both.
        if (parentScreen instanceof GameScreen) {
            Meat.trunk.setPosition(
                    Trunk.trunkDefaultPos.x, // refresh trunk
                    Trunk.trunkDefaultPos.y);
        }
    }
    ///////////////////////////////////////////////////////////////////////////

    private void createMains() {
        // The dialog cannot be dragged, and its title sits at the top, scaled 1.3 times and
        // centred.
        setMovable(false);
        this.getTitleTable().top();
        this.getTitleLabel().setFontScale(1.3f);
        this.getTitleLabel().setAlignment(Align.center);
        // Each tab table builds its own controls from current Settings in its constructor. All
        // three must exist before createTabTable, which reads their names and shows the audio
        // table.
        optionAudio = new OptionAudio(this.getSkin());
        optionIF = new OptionIF(this.getSkin());
        optionOther = new OptionOther(this.getSkin());
        createTabTable();
    }
    ///////////////////////////////////////////////////////////////////////////

    private void createResetButton() {
        resetButton = new MyTextButton("Reset", getSkin());
        resetButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignored once Close has been pressed, until show runs again.
                if (isClosing) return;
                // Passes this dialog along with the parent screen, giving the confirmation dialog
                // a reference back to these options.
                new ResetSettingsDialog(
                        " Reset all settings? ", parentScreen, Options.this).show();
            }
        });
    }
    ///////////////////////////////////////////////////////////////////////////

    private void createCloseButton() {
        closeButton = new MyTextButton("Close", getSkin());
        closeButton.center();
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Writes the state of every control again in one batch, so prefs match exactly
                // what the dialog shows at the moment it closes. One flush at the end follows.
                Settings.prefs.putBoolean(Settings.BoolVal.MUSIC_ENABLED.toString(),
                        optionAudio.music.checkBox.isChecked());
                Settings.prefs.putFloat(Settings.FloatVal.MUSIC_VOLUME.toString(),
                        optionAudio.music.slider.getValue());

                Settings.prefs.putBoolean(Settings.BoolVal.SOUND_ENABLED.toString(),
                        optionAudio.sound.checkBox.isChecked());
                Settings.prefs.putFloat(Settings.FloatVal.SOUND_VOLUME.toString(),
                        optionAudio.sound.slider.getValue());

                // Interface tab: one check box for the second fire button, three meter check
                // boxes, then five sliders for opacity, scale and offset.
                Settings.prefs.putBoolean(Settings.BoolVal.IF_SECOND_FIRE_BUTTON.toString(),
                        optionIF.secondFireButton.checkBox.isChecked());
                Settings.prefs.putBoolean(Settings.BoolVal.IF_FIRE.toString(),
                        optionIF.fireMeter.checkBox.isChecked());
                Settings.prefs.putBoolean(Settings.BoolVal.IF_JUMP.toString(),
                        optionIF.jumpMeter.checkBox.isChecked());
                Settings.prefs.putBoolean(Settings.BoolVal.IF_TURBO.toString(),
                        optionIF.turboMeter.checkBox.isChecked());

                Settings.prefs.putFloat(Settings.FloatVal.HUD_OPACITY.toString(),
                        optionIF.hudOpacity.slider.getValue());
                Settings.prefs.putFloat(Settings.FloatVal.TRUNK_OPACITY.toString(),
                        optionIF.trunkOpacity.slider.getValue());
                Settings.prefs.putFloat(Settings.FloatVal.CONTROLS_OPACITY.toString(),
                        optionIF.controlsOpacity.slider.getValue());
                Settings.prefs.putFloat(Settings.FloatVal.CONTROLS_SCALING.toString(),
                        optionIF.controlsScale.slider.getValue());
                Settings.prefs.putFloat(Settings.FloatVal.CONTROLS_OFFSET_Y.toString(),
                        optionIF.controlsOffset.slider.getValue());

                // Other tab: four plain check boxes, plus the FPS limit, which stores both its
                // check box and its slider value.
                Settings.prefs.putBoolean(Settings.BoolVal.CELESTIAL_BODIES.toString(),
                        optionOther.celestialBodies.checkBox.isChecked());
                Settings.prefs.putBoolean(Settings.BoolVal.BACK_LAYERS.toString(),
                        optionOther.backLayer.checkBox.isChecked());

                Settings.prefs.putBoolean(Settings.BoolVal.SHOW_HP.toString(),
                        optionOther.showHP.checkBox.isChecked());
                Settings.prefs.putBoolean(Settings.BoolVal.INFO_PANEL.toString(),
                        optionOther.infoPanel.checkBox.isChecked());
                Settings.prefs.putBoolean(Settings.BoolVal.OVER_SPAWN.toString(),
                        optionOther.overSpawn.checkBox.isChecked());
                Settings.prefs.putBoolean(Settings.BoolVal.LIMIT_FPS.toString(),
                        optionOther.limitFPS.checkBox.isChecked());
                Settings.prefs.putFloat(Settings.FloatVal.FPS_VALUE.toString(),
                        optionOther.limitFPS.slider.getValue());
                // Flushed before Vars.readVars, so that call sees the values written just above.
                Settings.prefs.flush();

                Vars.readVars();

                // Inside a game, the live objects are updated from the new values: audio, control
                // scale, trunk alpha, HUD meters, simulation time step and info panel. Outside a
                // game only the audio manager is told, with false.
                if (parentScreen instanceof GameScreen) {
                    parentScreen.master.audioManager.handleOptionsDialogResult(true);
                    final GameScreen screen = (GameScreen) parentScreen;
                    screen.meat.getControls().rescaleControls();
                    Meat.trunk.updateAlpha();
                    Meat.engine.getSystem(HUDSystem.class).updateMeters();
                    screen.updateTimeStepFromFPS();
                    screen.checkAllowInfoPanel();
                } else {
                    parentScreen.master.audioManager.handleOptionsDialogResult(false);
                }
                // Hides the dialog, then sets isClosing, which blocks reset and tab clicks until
                // show clears it.
                Options.this.hide();
                isClosing = true;
            }
        });
    }
    ///////////////////////////////////////////////////////////////////////////

    private void createTabTable() {
        // Tab buttons are added to one row of tabTable in creation order. tabTable is re-added
        // above the active tab's table on every setContent.
        tabTable = new Table();
        final MyTextButton tabAudio = new MyTextButton(optionAudio.getName(), getSkin());
        createTab(tabAudio, optionAudio);

        final MyTextButton tabIF = new MyTextButton(optionIF.getName(), getSkin());
        createTab(tabIF, optionIF);

        final MyTextButton tabOther = new MyTextButton(optionOther.getName(), getSkin());
        createTab(tabOther, optionOther);

        // this list used for resetting button states
        tabButtons = new LinkedList<>();
        tabButtons.add(tabAudio);
        tabButtons.add(tabIF);
        tabButtons.add(tabOther);

        // The audio tab is shown first. The call also resets every tab button to the enabled
        // colour, which is why tabAudio is coloured afterwards.
        setContent(optionAudio); // default
        // The disabled colour marks the tab that is currently shown.
        tabAudio.setColor(CS.COLORS.BUTTON_DISABLED);
    }
    ///////////////////////////////////////////////////////////////////////////

    // make tab button that renders its group
    private void createTab(final MyTextButton tabButton, final Table tabContent) {
        // Each listener keeps its own button and table. A click swaps in that table, then
        // recolours that button; the order matters because setContent resets all button colours
        // first.
        tabButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isClosing) return;
                setContent(tabContent);
                tabButton.setColor(CS.COLORS.BUTTON_DISABLED);
            }
        });
        // Adds the button to the current row of tabTable with no row break, so the tabs line up
        // horizontally.
        tabTable.add(tabButton).prefSize(CS.UI.BUTTON_W, CS.UI.BUTTON_H);
    }
    ///////////////////////////////////////////////////////////////////////////

    // for All buttons of tab group: enable
    private void enableTabButtons() {
        // Only colours change; the buttons stay clickable, so clicking the active tab simply
        // rebuilds the same content.
        for (MyTextButton button : tabButtons) {
            button.setColor(CS.COLORS.BUTTON_ENABLED);
        }
    }
    ///////////////////////////////////////////////////////////////////////////

    // 1. enable tab buttons states
    // 2. set new content table
    private void setContent(Table table) {
        // Rebuilds the content table from scratch each time: tab row on top, a row break, then the
        // chosen table at a preferred 768 by 345.6. Clearing first keeps only one tab table in the
        // dialog at a time.
        enableTabButtons();
        this.getContentTable().clear();
        this.getContentTable().add(tabTable);
        this.getContentTable().row();
        this.getContentTable().add(table)
                .prefSize(768f, 345.60001f);
    }
    ///////////////////////////////////////////////////////////////////////////
    // check before create extra options
    private void checkAllowExtraOptions() {
        // Extra options are turned off only when the parent is a GameScreen and its gg reports
        // campaign mode. Every other screen keeps the default of true.
        if (parentScreen instanceof GameScreen) {
            if (parentScreen.gg.isCampaignMode())
                allowExtraOptions = false;
        }
    }
    ///////////////////////////////////////////////////////////////////////////

    // table "AUDIO" --------------------------------------------------------
    private static class OptionAudio extends Table {

        /**
         * Both are assigned by makeMusic and makeSound during construction; refresh relies on
         * that.
         */
        private Param music;
        private Param sound;

        private OptionAudio(final Skin skin) {
            this.setSkin(skin);
            // Names this table "Audio", which becomes the tab button's text through getName, and
            // gets back the scroll pane's inner table that receives the rows.
            Table table = makeScrollPaneWithTable(this, "Audio");

            addParam(table, makeMusic());
            addParam(table, makeSound());
        }

        /**
         * The check box and slider each persist their own key immediately on change. The starting
         * values are set before the listeners are added, so initialisation does not write back to
         * prefs.
         */
        private Param makeMusic() {
            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.MUSIC_ENABLED));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.MUSIC_ENABLED.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });

            // Range 0 to 1 in steps of 0.05, which gives 20 steps.
            CustomSlider slider = new CustomSlider(0, 1, 0.05f, false, getSkin());
            slider.setValue(Settings.getFloat(Settings.FloatVal.MUSIC_VOLUME));
            slider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putFloat(Settings.FloatVal.MUSIC_VOLUME.toString(),
                            slider.getValue());
                    Settings.prefs.flush();
                }
            });
            music = new Param("Music On", getSkin());
            music.setCheckBox(checkBox);
            music.setSlider(slider);
            return music;
        }

        private Param makeSound() {
            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.SOUND_ENABLED));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.SOUND_ENABLED.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });

            // Sound uses half the range of music: 0 to 0.5 in steps of 0.025, again 20 steps.
            CustomSlider slider = new CustomSlider(0, 0.5f, 0.025f, false, getSkin());
            slider.setValue(Settings.getFloat(Settings.FloatVal.SOUND_VOLUME));
            slider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putFloat(Settings.FloatVal.SOUND_VOLUME.toString(),
                            slider.getValue());
                    Settings.prefs.flush();
                }
            });
            sound = new Param("Sound On", getSkin());
            sound.setCheckBox(checkBox);
            sound.setSlider(slider);
            return sound;
        }

        /**
         * Reads the four audio values back from Settings into the controls. Any listener that
         * fires on these setters writes back the same value that was just read.
         */
        public void refresh() {
            music.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.MUSIC_ENABLED));
            music.slider.setValue(Settings.getFloat(Settings.FloatVal.MUSIC_VOLUME));
            sound.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.SOUND_ENABLED));
            sound.slider.setValue(Settings.getFloat(Settings.FloatVal.SOUND_VOLUME));
        }
    }

    // table "INTERFACE" --------------------------------------------------------
    private static class OptionIF extends Table {

        /**
         * Each field is assigned by its make method in the constructor, and refresh and Close read
         * them through the outer dialog.
         */
        private Param secondFireButton,
                fireMeter, jumpMeter, turboMeter,
                hudOpacity, trunkOpacity, controlsOpacity,
                controlsScale, controlsOffset;

        OptionIF(final Skin skin) {
            this.setSkin(skin);

            // The returned table is the scroll content. Rows are stacked there one per line in the
            // order below, which is also the on-screen order.
            Table table = Options.makeScrollPaneWithTable(this, "Interface");

            // second fire button and meters
            addParam(table, makeSecondFireButton());
            addParam(table, makeFireMeter());
            addParam(table, makeJumpMeter());
            addParam(table, makeTurboMeter());
            // opacity elements
            addParam(table, makeHudOpacity());
            addParam(table, makeTrunkOpacity());
            addParam(table, makeControlsOpacity());
            // controls scaling and offset
            addParam(table, makeControlsScale());
            addParam(table, makeControlsOffset());
        }

        /**
         * A check-box-only row. Like the other meter rows, the slider stays null, so deactivate
         * would skip it.
         */
        private Param makeSecondFireButton() {

            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.IF_SECOND_FIRE_BUTTON));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.IF_SECOND_FIRE_BUTTON.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });

            secondFireButton = new Param("Second fire button", getSkin());
            secondFireButton.setCheckBox(checkBox);
            return secondFireButton;
        }

        private Param makeFireMeter() {

            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.IF_FIRE));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.IF_FIRE.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });

            fireMeter = new Param("Fire meter", getSkin());
            fireMeter.setCheckBox(checkBox);
            return fireMeter;
        }

        private Param makeJumpMeter() {

            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.IF_JUMP));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.IF_JUMP.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });

            jumpMeter = new Param("Jump meter", getSkin());
            jumpMeter.setCheckBox(checkBox);
            return jumpMeter;
        }

        private Param makeTurboMeter() {

            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.IF_TURBO));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.IF_TURBO.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });

            turboMeter = new Param("Turbo meter", getSkin());
            turboMeter.setCheckBox(checkBox);
            return turboMeter;
        }

        private Param makeHudOpacity() {

            // HUD opacity covers the full 0 to 1 range in 0.05 steps.
            CustomSlider slider = new CustomSlider(0, 1, 0.05f, false, getSkin());
            slider.setValue(Settings.getFloat(Settings.FloatVal.HUD_OPACITY));
            slider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putFloat(Settings.FloatVal.HUD_OPACITY.toString(),
                            slider.getValue());
                    Settings.prefs.flush();
                }
            });

            hudOpacity = new Param("HUD opacity", getSkin());
            hudOpacity.setSlider(slider);
            return hudOpacity;
        }

        private Param makeTrunkOpacity() {

            // The trunk opacity range stops short of both ends, 0.05 to 0.95, so the stored value
            // can never be fully transparent or fully opaque.
            CustomSlider slider = new CustomSlider(0.05f, 0.95f, 0.05f, false, getSkin());
            slider.setValue(Settings.getFloat(Settings.FloatVal.TRUNK_OPACITY));
            slider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putFloat(Settings.FloatVal.TRUNK_OPACITY.toString(),
                            slider.getValue());
                    Settings.prefs.flush();
                }
            });

            trunkOpacity = new Param("Trunk opacity", getSkin());
            trunkOpacity.setSlider(slider);
            return trunkOpacity;
        }

        private Param makeControlsOpacity() {

            CustomSlider slider = new CustomSlider(0.0f, 1.0f, 0.05f, false, getSkin());
            slider.setValue(Settings.getFloat(Settings.FloatVal.CONTROLS_OPACITY));
            slider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putFloat(Settings.FloatVal.CONTROLS_OPACITY.toString(),
                            slider.getValue());
                    Settings.prefs.flush();
                }
            });

            controlsOpacity = new Param("Controls opacity", getSkin());
            controlsOpacity.setSlider(slider);
            return controlsOpacity;
        }

        private Param makeControlsScale() {

            // Narrow range 0.1 to 0.16 with step 0.0025, which gives 24 steps.
            CustomSlider slider = new CustomSlider(0.1f, 0.16f, 0.0025f, false, getSkin());
            slider.setValue(Settings.getFloat(Settings.FloatVal.CONTROLS_SCALING));
            slider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putFloat(Settings.FloatVal.CONTROLS_SCALING.toString(),
                            slider.getValue());
                    Settings.prefs.flush();
                }
            });

            controlsScale = new Param("Controls scale", getSkin());
            controlsScale.setSlider(slider);
            return controlsScale;
        }

        private Param makeControlsOffset() {

            // Range 0 to 0.04 in steps of 0.002, which gives 20 steps.
            CustomSlider slider = new CustomSlider(0f, 0.04f, 0.002f, false, getSkin());
            slider.setValue(Settings.getFloat(Settings.FloatVal.CONTROLS_OFFSET_Y));
            slider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putFloat(Settings.FloatVal.CONTROLS_OFFSET_Y.toString(),
                            slider.getValue());
                    Settings.prefs.flush();
                }
            });

            controlsOffset = new Param("Controls offsetY", getSkin());
            controlsOffset.setSlider(slider);
            return controlsOffset;
        }

        /**
         * Refreshes every Interface row from Settings, in the same order the rows were built.
         */
        public void refresh() {
            secondFireButton.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.IF_SECOND_FIRE_BUTTON));

            fireMeter.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.IF_FIRE));
            jumpMeter.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.IF_JUMP));
            turboMeter.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.IF_TURBO));

            hudOpacity.slider.setValue(Settings.getFloat(Settings.FloatVal.HUD_OPACITY));
            trunkOpacity.slider.setValue(Settings.getFloat(Settings.FloatVal.TRUNK_OPACITY));
            controlsOpacity.slider.setValue(Settings.getFloat(Settings.FloatVal.CONTROLS_OPACITY));
            controlsScale.slider.setValue(Settings.getFloat(Settings.FloatVal.CONTROLS_SCALING));
            controlsOffset.slider.setValue(Settings.getFloat(Settings.FloatVal.CONTROLS_OFFSET_Y));
        }
    }

    // table "OTHER" -----------------------------------------------------------
    private class OptionOther extends Table {

        /**
         * OptionOther is not static, unlike the other two tabs, because makeInfoPanel and
         * makeOverSpawn read the outer dialog's allowExtraOptions.
         */
        private Param celestialBodies, backLayer, showHP, infoPanel, overSpawn, limitFPS;

        private OptionOther(final Skin skin) {
            this.setSkin(skin);

            // The table is named "Other", and that name is what its tab button shows.
            Table table = makeScrollPaneWithTable(this, "Other");

            addParam(table, makeCelestialBodies());
            addParam(table, makeBackLayer());

            addParam(table, makeShowHP());
            addParam(table, makeInfoPanel());
            addParam(table, makeOverSpawn());
            addParam(table, makeLimitFPS());
        }

        private Param makeCelestialBodies() {

            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.CELESTIAL_BODIES));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.CELESTIAL_BODIES.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });
            celestialBodies = new Param("Celestial bodies", getSkin());
            celestialBodies.setCheckBox(checkBox);
            return celestialBodies;
        }

        private Param makeBackLayer() {

            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.BACK_LAYERS));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.BACK_LAYERS.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });
            backLayer = new Param("Back layer", getSkin());
            backLayer.setCheckBox(checkBox);
            return backLayer;
        }

        private Param makeShowHP() {

            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.SHOW_HP));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.SHOW_HP.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });
            showHP = new Param("Show hit points", getSkin());
            showHP.setCheckBox(checkBox);
            return showHP;
        }

        private Param makeInfoPanel() {

            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.INFO_PANEL));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.INFO_PANEL.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });

            // The info panel row still persists its value when allowed. When extra options are
            // off, deactivate removes the listeners attached to its check box.
            infoPanel = new Param("Info panel", getSkin());
            infoPanel.setCheckBox(checkBox);
            // disable extra option for campaign mode
            if (!allowExtraOptions)
                infoPanel.deactivate();
            return infoPanel;
        }

        private Param makeOverSpawn() {

            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.OVER_SPAWN));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.OVER_SPAWN.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });

            // OverSpawn and the FPS limit have their names tinted with the warning colour.
            // OverSpawn is also deactivated when extra options are off.
            overSpawn = new Param("OverSpawn", getSkin());
            overSpawn.setCheckBox(checkBox);
            overSpawn.paramName.setColor(CS.COLORS.TEXT_WARNING);
            if (!allowExtraOptions)
                overSpawn.deactivate();
            return overSpawn;
        }

        /**
         * The only row with all three parts: check box, slider and a numeric value label.
         */
        private Param makeLimitFPS() {

            CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.LIMIT_FPS));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putBoolean(Settings.BoolVal.LIMIT_FPS.toString(),
                            checkBox.isChecked());
                    Settings.prefs.flush();
                }
            });

            // Range 30 to 60 in whole steps, which gives 31 possible values.
            CustomSlider slider = new CustomSlider(30, 60, 1, false, getSkin());
            slider.setValue(Settings.getFloat(Settings.FloatVal.FPS_VALUE));
            slider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Settings.prefs.putFloat(Settings.FloatVal.FPS_VALUE.toString(),
                            slider.getValue());
                    Settings.prefs.flush();
                    // Besides persisting the value, keeps the label in step, for example 45.0
                    // shows as 45. The limitFPS field is read only when the slider changes, and by
                    // then it has been assigned below.
                    limitFPS.paramValue.setText(MathUtils.round(slider.getValue()));
                }
            });

            limitFPS = new Param("Limit FPS", getSkin());
            limitFPS.setCheckBox(checkBox);
            limitFPS.setSlider(slider);
            // Must come before the setText below and before any slider change, since paramValue
            // stays null until this call.
            limitFPS.makeParamValue();
            limitFPS.paramName.setColor(CS.COLORS.TEXT_WARNING);
            // Shows the starting value once; later updates come only from the slider's
            // ChangeListener.
            limitFPS.paramValue.setText(MathUtils.round(slider.getValue()));
            return limitFPS;
        }

        /**
         * Sets no label text itself. The FPS label follows the slider only through the slider's
         * ChangeListener.
         */
        public void refresh() {
            celestialBodies.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.CELESTIAL_BODIES));
            backLayer.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.BACK_LAYERS));
            showHP.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.SHOW_HP));
            infoPanel.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.INFO_PANEL));
            overSpawn.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.OVER_SPAWN));
            limitFPS.checkBox.setChecked(Settings.getBoolean(Settings.BoolVal.LIMIT_FPS));
            limitFPS.slider.setValue(Settings.getFloat(Settings.FloatVal.FPS_VALUE));
        }
    }
    ///////////////////////////////////////////////////////////////////////////

    private static void addParam(Table table, Param param) {
        // One Param per row: add it, then break the row so the next Param goes below.
        table.add(param);
        table.row();
    }
    ////////////////////////////////////////////////////////////////////////////

    // adds a scroll pane to the given table and returns the pane's content table
    private static Table makeScrollPaneWithTable(Table table, String name) {
        // The name set here is what createTabTable reads through getName for the tab button text.
        table.setName(name);
        Table scrollContent = new Table();
        // The inner content gets top and bottom padding and is aligned top-left, so short lists
        // start at the top of the pane.
        scrollContent.padTop(17.279999f).padBottom(34.559998f);
        scrollContent.top().left();
        // No Scrolling by x
        CustomScrollPane scrollPane = new CustomScrollPane(scrollContent, table.getSkin());
        // Scrolling is disabled on x only, so the pane scrolls vertically, with scrollbars
        // visible.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setScrollbarsVisible(true);
        // Width fixed at 672 and height at 316.8, so the tab tables keep the same size whatever
        // the number of rows. The rows, 648 wide, fit inside that width.
        table.add(scrollPane).minWidth(672).maxWidth(672).expandY().top()
                .padTop(17.279999f).padBottom(17.279999f)
                .minHeight(316.80002f).maxHeight(316.80002f);
        return scrollContent;
    }
    ///////////////////////////////////////////////////////////////////////////

    private static class Param extends Table {

        /**
         * Base width for the slider cell. The row height and the value cell width are derived from
         * it.
         */
        private final static float BASE = 288f;
        /**
         * 288 / 5 = 57.6, the minimum row height, which also matches the check box cell width.
         */
        private final static float MIN_HEIGHT = BASE / 5f;

        /**
         * A fixed-width cell for each part of the row. A row without a check box or slider still
         * keeps empty cells of that width, so every column lines up.
         */
        Table tText, tCheckBox, tSlider, tValue;
        CustomLabel paramName;
        CustomLabel paramValue;

        CustomCheckBox checkBox;
        CustomSlider slider;


        /**
         * Cell widths, in order: 230.4 (name), 57.6 (check box), 288 (slider), 288 / 4 = 72
         * (value), for a total of 648.
         */
        Param(String name, Skin skin) {
            tText = new Table();
            tCheckBox = new Table();
            tSlider = new Table();
            tValue = new Table();
            setSkin(skin);
            paramName = new CustomLabel(name, skin);
            paramName.setAlignment(Align.left);
            tText.add(paramName).expandX().left().padLeft(14.400001f);
            add(tText).minWidth(230.40001f).maxWidth(230.40001f);
            add(tCheckBox).minWidth(57.600002f).maxWidth(57.600002f).minHeight(MIN_HEIGHT);
            add(tSlider).minWidth(BASE).maxWidth(BASE);
            add(tValue).minWidth(BASE / 4f).maxWidth(BASE / 4f);
        }

        /**
         * Stores the check box for refresh and Close to read, and places it in its cell.
         */
        void setCheckBox(CustomCheckBox checkBox) {
            this.checkBox = checkBox;
            tCheckBox.add(this.checkBox);
        }

        void setSlider(CustomSlider slider) {
            this.slider = slider;
            tSlider.add(this.slider);
        }

        /**
         * Only the FPS row calls this. For every other row paramValue stays null, which deactivate
         * checks.
         */
        void makeParamValue() {
            paramValue = new CustomLabel(getSkin());
            tValue.add(paramValue).expandX().left().padLeft(14.400001f);
        }

        /**
         * Greys out whichever parts exist and removes their listeners, including the
         * ChangeListener that writes prefs. Null checks are needed because a row may have no check
         * box, slider or value label.
         */
        void deactivate() {
            makeTranslucent(paramName);
            if (checkBox != null) {
                makeTranslucent(checkBox.getImage());
                checkBox.clearListeners();
            }
            if (slider != null) {
                makeTranslucent(slider);
                slider.clearListeners();
            }
            if (paramValue != null)
                makeTranslucent(paramValue);
        }

        private void makeTranslucent(Actor actor) {
            // Keeps the actor's RGB and sets alpha to 0.35. This also replaces any tint the label
            // already had, such as the warning colour.
            actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 0.35f);
        }
    }
}
