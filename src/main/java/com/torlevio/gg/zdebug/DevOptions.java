/*
 * Builds a libGDX developer dialog with two tabs: one of checkboxes for four boolean dev flags
 * stored in Dbg.prefs, and one of buttons that change live game state. The constructor first
 * creates both tab tables, then the tab strip that switches between them, then a bottom row with
 * Reset and Close. Each checkbox writes and flushes its own preference whenever it changes. Close
 * writes all four again, flushes, calls Dbg.readDevVars and, on a GameScreen, refreshes the render
 * layer colors before hiding. Reset calls Dbg.resetDevSettings and reloads the checkboxes from
 * Dbg.
 */
package com.torlevio.gg.zdebug;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torlevio.gg.Account;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Vars;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.systems.HUDSystem;
import com.torlevio.gg.systems.RenderSystem;
import com.torlevio.gg.ui.custom.CustomCheckBox;
import com.torlevio.gg.ui.custom.CustomLabel;
import com.torlevio.gg.ui.custom.CustomScrollPane;
import com.torlevio.gg.ui.custom.CustomSlider;
import com.torlevio.gg.ui.custom.MyTextButton;

import java.util.LinkedList;
import java.util.List;

/**
 * The content table is rebuilt on every tab switch, with the tab strip on the first row and the
 * chosen tab below it.
 */
public class DevOptions extends Dialog {

    /**
     * Several buttons check this screen's runtime type and do nothing, or less, when it is not the
     * expected screen.
     */
    private final ParentScreen parentScreen;
    private OptionsDebug options;
    private ActionsDebug actions;
    private Table menuTable;
    /**
     * Holds every tab button so that setContent can restore all of them to the enabled color
     * before one is marked as selected.
     */
    private List<MyTextButton> menuButtons;
    private MyTextButton resetAllButton;
    private MyTextButton closeButton;

    public DevOptions(ParentScreen parentScreen) {
        super("DevOptions", parentScreen.skin);
        setColor(CS.COLORS.WINDOW);
        getTitleLabel().setColor(CS.COLORS.TEXT_GAME);
        this.parentScreen = parentScreen;

        // Order matters: makeMenuTable reads the names of options and actions, so setup must run
        // first.
        setup();
        makeMenuTable();
        makeBottomButtons();
    }

    private void setup() {
        getTitleTable().top();
        getTitleLabel().setFontScale(1.3f);
        getTitleLabel().setAlignment(Align.center);

        options = new OptionsDebug(getSkin());
        actions = new ActionsDebug(getSkin());
    }

    private void makeMenuTable() {
        menuTable = new Table();
        // getName returns the name that makeScrollPaneWithTable gave the tab ("Dev" or "Actions"),
        // so the button caption follows it.
        MyTextButton optionsButton = new MyTextButton(options.getName(), getSkin());
        createTabButton(optionsButton, options);
        MyTextButton actionsButton = new MyTextButton(actions.getName(), getSkin());
        createTabButton(actionsButton, actions);

        // The list must be filled before setContent below, because setContent iterates it; the
        // click listeners added above only read it later.
        menuButtons = new LinkedList<>();
        menuButtons.add(optionsButton);
        menuButtons.add(actionsButton);

        // The actions tab is shown first and its button is greyed to mark it as the current tab.
        setContent(actions);
        actionsButton.setColor(CS.COLORS.BUTTON_DISABLED);
    }

    private void createTabButton(MyTextButton tabButton, final Table tabContent) {
        tabButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                setContent(tabContent);
                // setContent resets every tab button to enabled first, so greying this button
                // afterwards leaves exactly the clicked tab marked.
                tabButton.setColor(CS.COLORS.BUTTON_DISABLED);
            }
        });
        menuTable.add(tabButton).prefSize(CS.UI.BUTTON_W, CS.UI.BUTTON_H);
    }

    private void setContent(Table table) {
        for (MyTextButton button : menuButtons) {
            button.setColor(CS.COLORS.BUTTON_ENABLED);
        }
        // Clearing and re-adding menuTable keeps the tab strip above whichever tab is shown,
        // instead of stacking old tab tables.
        getContentTable().clear();
        getContentTable().add(menuTable);
        getContentTable().row();
        getContentTable().add(table).prefSize(768.0f, 345.6f);
    }

    private void makeBottomButtons() {
        createResetButton();
        createCloseButton();

        getButtonTable().add(resetAllButton).prefSize(CS.UI.BUTTON_W, CS.UI.BUTTON_H).left();
        // An empty cell that expands horizontally pushes Reset to the left edge and Close to the
        // right edge.
        getButtonTable().add().expandX();
        getButtonTable().add(closeButton).prefSize(CS.UI.BUTTON_W, CS.UI.BUTTON_H).right();
    }

    private void createResetButton() {
        resetAllButton = new MyTextButton("Reset", getSkin());
        resetAllButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Dbg.resetDevSettings();
                // Reloads the option checkboxes from Dbg so the dialog matches the settings after
                // the reset.
                options.refresh();
            }
        });
    }

    private void createCloseButton() {
        closeButton = new MyTextButton("Close", getSkin());
        closeButton.center();
        closeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Each checkbox's current state is written under the key given by its enum's
                // toString, then flushed and re-read through Dbg.readDevVars so the running code
                // sees the new values.
                Dbg.prefs.putBoolean(Dbg.BoolVal.BOX2D_DEBUG.toString(), options.box2DDebug.checkBox.isChecked());
                Dbg.prefs.putBoolean(Dbg.BoolVal.SKIP_SPLASH.toString(), options.skipSplash.checkBox.isChecked());
                Dbg.prefs.putBoolean(Dbg.BoolVal.TRANS_MAIN.toString(), options.transMain.checkBox.isChecked());
                Dbg.prefs.putBoolean(Dbg.BoolVal.TRANS_GRASS.toString(), options.transGrass.checkBox.isChecked());
                Dbg.prefs.flush();
                Dbg.readDevVars();
                // The layer colors are refreshed only on a GameScreen, the screen that uses
                // Meat.engine's RenderSystem.
                if (parentScreen instanceof GameScreen) {
                    Meat.engine.getSystem(RenderSystem.class).updateLayerColors();
                }
                hide();
            }
        });
    }

    private class OptionsDebug extends Table {
        /**
         * Kept as fields so that refresh and the Close button can read and set each row's
         * checkbox.
         */
        private Param box2DDebug, skipSplash, transMain, transGrass;

        private OptionsDebug(Skin skin) {
            setSkin(skin);
            // Rows go into the scrollable inner table returned here, not into this table.
            Table t = makeScrollPaneWithTable(this, "Dev");

            addParam(t, makeBox2DDebug());
            addParam(t, makeSkipSplash());
            addParam(t, makeTransMain());
            addParam(t, makeTransGrass());
        }

        private Param makeBox2DDebug() {
            final CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            // The box starts from the stored value. Every toggle writes that value and flushes at
            // once, so it persists even if the dialog is never closed.
            checkBox.setChecked(Dbg.getBoolean(Dbg.BoolVal.BOX2D_DEBUG));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Dbg.prefs.putBoolean(Dbg.BoolVal.BOX2D_DEBUG.toString(), checkBox.isChecked());
                    Dbg.prefs.flush();
                }
            });
            box2DDebug = new Param("Box2D debug", getSkin());
            box2DDebug.setCheckBox(checkBox);
            return box2DDebug;
        }

        private Param makeSkipSplash() {
            final CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Dbg.getBoolean(Dbg.BoolVal.SKIP_SPLASH));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Dbg.prefs.putBoolean(Dbg.BoolVal.SKIP_SPLASH.toString(), checkBox.isChecked());
                    Dbg.prefs.flush();
                }
            });
            skipSplash = new Param("Skip splash", getSkin());
            skipSplash.setCheckBox(checkBox);
            return skipSplash;
        }

        private Param makeTransMain() {
            final CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Dbg.getBoolean(Dbg.BoolVal.TRANS_MAIN));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Dbg.prefs.putBoolean(Dbg.BoolVal.TRANS_MAIN.toString(), checkBox.isChecked());
                    Dbg.prefs.flush();
                }
            });
            transMain = new Param("Trans main", getSkin());
            transMain.setCheckBox(checkBox);
            return transMain;
        }

        private Param makeTransGrass() {
            final CustomCheckBox checkBox = new CustomCheckBox(getSkin());
            checkBox.setChecked(Dbg.getBoolean(Dbg.BoolVal.TRANS_GRASS));
            checkBox.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Dbg.prefs.putBoolean(Dbg.BoolVal.TRANS_GRASS.toString(), checkBox.isChecked());
                    Dbg.prefs.flush();
                }
            });
            transGrass = new Param("Trans grass", getSkin());
            transGrass.setCheckBox(checkBox);
            return transGrass;
        }

        /**
         * Sets each checkbox from Dbg.getBoolean. It relies on all four make methods having run in
         * the constructor, or these fields would be null.
         */
        private void refresh() {
            box2DDebug.checkBox.setChecked(Dbg.getBoolean(Dbg.BoolVal.BOX2D_DEBUG));
            skipSplash.checkBox.setChecked(Dbg.getBoolean(Dbg.BoolVal.SKIP_SPLASH));
            transMain.checkBox.setChecked(Dbg.getBoolean(Dbg.BoolVal.TRANS_MAIN));
            transGrass.checkBox.setChecked(Dbg.getBoolean(Dbg.BoolVal.TRANS_GRASS));
        }
    }

    /**
     * Each button acts on global game state or on the parent screen. The buttons are stacked in a
     * scrollable table with fixed spacing between them.
     */
    private class ActionsDebug extends Table {
        private ActionsDebug(Skin skin) {
            setSkin(skin);
            Table t = makeScrollPaneWithTable(this, "Actions");
            // 17.28 units of space below each button and a minimum height of 46.2528 keep the rows
            // evenly spaced.
            t.add(makeShowInfoTableButton()).padBottom(17.279999f).minHeight(46.2528f);
            t.row();
            t.add(makeSetTempOverSpawn()).padBottom(17.279999f).minHeight(46.2528f);
            t.row();
            t.add(makeOneHundredGoldButton()).padBottom(17.279999f).minHeight(46.2528f);
            t.row();
            t.add(makeShowFactoryPanel()).padBottom(17.279999f).minHeight(46.2528f);
        }

        private MyTextButton makeShowInfoTableButton() {
            MyTextButton button = new MyTextButton("Show infoTable", getSkin());
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Only a GameScreen has the info panel. allowInfoPanel is set before show so
                    // the panel may appear.
                    if (parentScreen instanceof GameScreen) {
                        GameScreen gameScreen = (GameScreen) parentScreen;
                        gameScreen.allowInfoPanel = true;
                        gameScreen.infoPanel.show();
                    }
                }
            });
            return button;
        }

        private MyTextButton makeSetTempOverSpawn() {
            MyTextButton button = new MyTextButton("SetTempOverSpawn", getSkin());
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Sets a global flag. Nothing in this dialog sets it back to false.
                    Vars.Other.overSpawn = true;
                }
            });
            return button;
        }

        private MyTextButton makeOneHundredGoldButton() {
            MyTextButton button = new MyTextButton("Add 100 gold", getSkin());
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The gold is added first, then whichever screen is active redraws it: the HUD
                    // system in a game, or the campaign screen. Any other screen gets no redraw.
                    Account.moneyChange(100);
                    if (parentScreen instanceof GameScreen) {
                        Meat.engine.getSystem(HUDSystem.class).goldChanged();
                    }
                    if (parentScreen instanceof CampaignScreen) {
                        ((CampaignScreen) parentScreen).onGoldChanged();
                    }
                }
            });
            return button;
        }

        private MyTextButton makeShowFactoryPanel() {
            MyTextButton button = new MyTextButton("Show Factory panel", getSkin());
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (parentScreen instanceof GameScreen) {
                        GameScreen gameScreen = (GameScreen) parentScreen;
                        // The hasFactoryPanel check keeps repeated clicks from creating a second
                        // factory panel.
                        if (!gameScreen.meat.hasFactoryPanel) {
                            gameScreen.meat.createFactoryPanel();
                        }
                    }
                }
            });
            return button;
        }

        private void refresh() {

        }
    }

    /**
     * Gives parentTable the name used as its tab caption and returns the inner table that callers
     * fill with rows.
     */
    private Table makeScrollPaneWithTable(Table parentTable, String name) {
        parentTable.setName(name);
        Table table = new Table();
        table.padTop(17.279999f).padBottom(34.559998f);
        table.top();

        CustomScrollPane scrollPane = new CustomScrollPane(table, getSkin());
        // Horizontal scrolling is turned off and vertical scrolling stays on, so long lists scroll
        // up and down only.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setScrollbarsVisible(true);

        // Minimum and maximum height are both 316.8, so the pane keeps a fixed height and extra
        // rows scroll instead of growing the dialog.
        parentTable.add(scrollPane).maxWidth(652.8f)
                .expandY().top().
                        padTop(17.279999f).padBottom(17.279999f)
                .minHeight(316.80002f).maxHeight(316.80002f);
        return table;
    }

    /**
     * One Param per row: each add is followed by row() so parameters stack vertically.
     */
    private void addParam(Table table, Param param) {
        table.add(param);
        table.row();
    }

    /**
     * Lays out four columns from BASE = 288: name 230.4, checkbox 57.6, slider 288 and value 86.4
     * wide, 662.4 in all.
     */
    private static class Param extends Table {
        private static final float BASE = 288.0f;
        private static final float MIN_HEIGHT = 57.6f;

        CustomLabel paramName;
        /**
         * The wrapper tables hold their column widths even when a row has no slider or value, so
         * columns line up across rows.
         */
        Table tText = new Table(), tCheckBox = new Table(), tSlider = new Table(), tValue = new Table();
        CustomCheckBox checkBox;
        CustomSlider slider;
        CustomLabel paramValue;

        Param(String name, Skin skin) {
            setSkin(skin);
            paramName = new CustomLabel(name, skin);
            paramName.setAlignment(Align.left);
            tText.add(paramName).expandX().left().padLeft(14.400001f);

            add(tText).minWidth(BASE * 0.8f).maxWidth(BASE * 0.8f);
            add(tCheckBox).minWidth(BASE * 0.2f).maxWidth(BASE * 0.2f).minHeight(MIN_HEIGHT);
            add(tSlider).minWidth(BASE).maxWidth(BASE);
            add(tValue).minWidth(BASE * 0.3f).maxWidth(BASE * 0.3f);
        }

        /**
         * The box is added into its reserved column cell; calling this twice would add a second
         * actor to tCheckBox.
         */
        void setCheckBox(CustomCheckBox checkBox) {
            this.checkBox = checkBox;
            tCheckBox.add(checkBox);
        }

        void setSlider(CustomSlider slider) {
            this.slider = slider;
            tSlider.add(slider);
        }

        /**
         * Creates the value label on demand, since most rows do not show one; deactivate checks it
         * for null for that reason.
         */
        void makeParamValue() {
            paramValue = new CustomLabel(getSkin());
            tValue.add(paramValue).expandX().left().padLeft(14.400001f);
        }

        /**
         * Fades every part the row has and removes the listeners from its checkbox and slider, so
         * the row no longer acts on input. Parts that were never set are skipped.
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
            if (paramValue != null) {
                makeTranslucent(paramValue);
            }
        }

        private void makeTranslucent(Actor actor) {
            // The RGB values are kept and only the alpha is set to 0.35, so the actor keeps its
            // tint but is drawn faded.
            actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 0.35f);
        }
    }
}
