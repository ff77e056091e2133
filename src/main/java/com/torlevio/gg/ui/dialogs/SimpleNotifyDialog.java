/*
 * Shows a message in the inherited warning label with one OK button, turning the screen's
 * darken-info state on while shown and off again on hide.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.torlevio.gg.CS;
import com.torlevio.gg.screens.ParentScreen;

public class SimpleNotifyDialog extends CommonDialog {

    public SimpleNotifyDialog(String title, ParentScreen screen, String text) {
        super(title, screen);

        warningLabel.setText(text);
        // Removes the parent's buttons so the relabelled noButton stands alone in the button row.
        getButtonTable().clearChildren();
        getButtonTable().add(noButton).prefSize(CS.UI.BUTTON_SMALL_W, CS.UI.BUTTON_H).center();
        noButton.setText("OK");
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
