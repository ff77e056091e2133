/*
 * Shows a "Pause" dialog on the screen's overlay stage with four stacked buttons: Close, Options,
 * Exit level and Quit game. Opening it turns off the factory panel's input listeners when that
 * panel exists and darkens the screen info; hiding it restores both. Close resumes the game
 * through meat and hides the dialog. After that, an isClosing flag makes the other buttons ignore
 * clicks until show runs again. The options window and the two confirmation dialogs are built once
 * in the constructor and reused on every opening.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.ui.custom.MyTextButton;
import com.torlevio.gg.ui.dialogs.ExitLevelDialog;
import com.torlevio.gg.ui.dialogs.QuitGameScreenDialog;

public class PauseWindow extends Dialog {

    private final Table table;
    private final ParentScreen screen;
    private final Meat meat;
    /**
     * Set when Close is clicked and reset in show, so clicks that land while the dialog is fading
     * out do not open other windows.
     */
    private boolean isClosing = false;
    private final Options options;
    private final MyTextButton optionsButton;
    private final ExitLevelDialog exitLevelDialog;
    private final QuitGameScreenDialog quitGameScreenDialog;

    public PauseWindow(ParentScreen screen, Meat meat) {
        super("Pause", screen.skin);
        setColor(CS.COLORS.WINDOW);
        getTitleLabel().setColor(CS.COLORS.TEXT_GAME);
        setMovable(false);
        getTitleTable().top();
        // Buttons go into the dialog's button table, one per row, through addNewButtonToTable.
        table = getButtonTable();
        getTitleLabel().setFontScale(1.3f);
        getTitleLabel().setAlignment(Align.center);
        this.screen = screen;
        this.meat = meat;
        MyTextButton resume = addNewButtonToTable("Close");
        resume.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                meat.resumeGame();
                hide();
                isClosing = true;
            }
        });
        options = new Options(screen);
        optionsButton = addNewButtonToTable("Options");
        optionsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isClosing) return;
                options.show(getStage());
            }
        });
        exitLevelDialog = new ExitLevelDialog("Exit level?", screen);
        MyTextButton exitLevel = addNewButtonToTable("Exit level");
        exitLevel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isClosing) return;
                exitLevelDialog.show();
            }
        });
        quitGameScreenDialog = new QuitGameScreenDialog("Quit game?", screen);
        MyTextButton quitGame = addNewButtonToTable("Quit game");
        quitGame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isClosing) return;
                quitGameScreenDialog.show();
            }
        });
    }

    /**
     * This does not override Dialog.show(Stage); it always targets the screen's overlay stage.
     */
    public Dialog show() {
        isClosing = false;
        if (meat.hasFactoryPanel)
            meat.factoryPanel.switchInputListeners(false);
        screen.setDarkenInfo(true);
        return super.show(screen.ovStage);
    }

    @Override
    public void hide() {
        if (meat.hasFactoryPanel)
            meat.factoryPanel.switchInputListeners(true);
        screen.setDarkenInfo(false);
        super.hide();
    }

    public void disableOptions() {
        // Clearing the listeners means the click handler above can no longer open options;
        // setDisabled then changes the button's state and look.
        optionsButton.clearListeners();
        optionsButton.setDisabled(true);
    }

    private MyTextButton addNewButtonToTable(String text) {
        MyTextButton button = new MyTextButton(text, getSkin());
        table.add(button).prefSize(CS.UI.BUTTON_W, CS.UI.BUTTON_H).padBottom(17.279999f);
        table.row();
        return button;
    }
}
