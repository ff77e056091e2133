/*
 * Handles a click on the dev Template button: it sets SANDBOX mode, makes a sandbox account,
 * selects the first template level and switches to the game screen, then clears the button's
 * listeners so repeated clicks do nothing.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.Account;
import com.torlevio.gg.GG;
import com.torlevio.gg.tools.LevManager;
import com.torlevio.gg.ui.custom.MyTextButton;

class TemplateListener extends ClickListener {
    // Fields
    final MenuScreen screen;
    final MyTextButton templateButton;

    // Constructors
    TemplateListener(MenuScreen screen, MyTextButton templateButton) {
        super();
        this.screen = screen;
        this.templateButton = templateButton;
    }

    // Methods
    @Override
    public void clicked(InputEvent event, float x, float y) {
        screen.gg.setMode(GG.Mode.SANDBOX);
        Account.makeSandboxAccount();
        // get(0) assumes levelsTemplate holds at least one level.
        screen.gg.master.levManager.setLevel(LevManager.PackType.TEMPLATE, screen.gg.master.levManager.levelsTemplate.get(0));
        screen.gg.master.changeToGameScreen(screen.gg);
        templateButton.clearListeners();
    }
}
