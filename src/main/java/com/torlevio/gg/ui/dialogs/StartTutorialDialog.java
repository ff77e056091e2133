/*
 * Asks whether to start the tutorial. Accepting shows a loading notification, loads the template
 * level at index 1, stops the music and pauses rain. It then hides the dialog and switches to the
 * tutorial screen 0.1 seconds later. The screen's darken-info state is on while the dialog is
 * shown and off once it hides.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.CS;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.tools.LevManager;
import com.torlevio.gg.ui.Notification;

public class StartTutorialDialog extends CommonDialog {

    public StartTutorialDialog(String title, ParentScreen screen) {
        super(title, screen);

        yesButton.setColor(CS.COLORS.BUTTON_YES);
        noButton.setColor(CS.COLORS.BUTTON_NO);

        yesButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {

                new Notification("   loading...", screen.assets, screen.getSuperStage()).show();

                //Play normal 1st template
                screen.gg.master.levManager.setLevel(LevManager.PackType.TEMPLATE, screen.gg.master.levManager.levelsTemplate.get(1));

                // The screen change runs as the last step of the action sequence, so it happens
                // only after the dialog is hidden and the 0.1 s delay has passed.
                Runnable switchToTutorial = () -> screen.gg.master.changeToTutorialScreen(screen.gg);
                addAction(Actions.sequence(Actions.hide(), Actions.delay(0.1f), Actions.run(switchToTutorial)));
                screen.master.audioManager.stopCurrentMusic();
                screen.master.pauseRain(true);
                // Dropping the listeners stops a second click during the delay from loading the
                // level and queuing the screen change again.
                yesButton.clearListeners();
            }
        });
    }

    @Override
    public Dialog show() {
        screen.setDarkenInfo(true);
        return super.show();
    }

    @Override
    public void hide() {
        screen.setDarkenInfo(false);
        super.hide();
    }
}
