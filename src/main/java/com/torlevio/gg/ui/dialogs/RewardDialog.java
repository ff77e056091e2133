/*
 * Builds a dialog that shows a reward amount next to a "Reward" label, then swaps the inherited
 * button row for a single OK button that resets the screen's lifetime and closes the dialog.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.CS;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.ui.Price;
import com.torlevio.gg.ui.custom.CustomLabel;

public class RewardDialog extends CommonDialog {

    public RewardDialog(String title, ParentScreen screen, int reward) {
        super(title, screen);

        showReward(reward);

        remakeButtons(screen);

    }

    /**
     * The label and a large Price go side by side in the content table, with equal padding on the
     * outer edges so the pair sits symmetrically.
     */
    private void showReward(int reward) {
        CustomLabel rewardTxt = new CustomLabel(" Reward ", getSkin());
        rewardTxt.setFontScale(1.3f);
        Price rewardPrice = new Price(true, reward, Price.Format.BIG, screen.assets);

        getContentTable().add(rewardTxt).padLeft(19.199999f);
        getContentTable().add(rewardPrice).padRight(19.199999f);
    }

    private void remakeButtons(ParentScreen screen) {
        // Clearing first drops whatever buttons the parent placed, so noButton, relabelled OK, is
        // the only one shown.
        getButtonTable().clearChildren();

        noButton.setText("OK");
        noButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Zeroes the screen's lifetime counter before the dialog hides.
                screen.screenLifeTime = 0;
                hide();
            }
        });
        // Small button size, 76.8 by 63.36.
        getButtonTable().add(noButton).prefSize(CS.UI.BUTTON_SMALL_W, CS.UI.BUTTON_H).center();
    }
}
