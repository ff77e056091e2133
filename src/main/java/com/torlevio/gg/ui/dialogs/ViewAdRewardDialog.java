/*
 * Offers a reward for watching an ad, showing the amount with " earn " in the warning label.
 * Accepting hides the dialog and pauses the music. After 0.6 seconds it clears
 * Account.allowWatchAd, saves the campaign state and changes to ViewAdRewardScreen with the same
 * reward. Darken-info is on while the dialog is shown and off when it hides.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.Account;
import com.torlevio.gg.CS;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.ViewAdRewardScreen;
import com.torlevio.gg.ui.Price;

public class ViewAdRewardDialog extends CommonDialog {

    public ViewAdRewardDialog(String title, CampaignScreen campaignScreen, int reward) {
        super(title, campaignScreen);

        Price rewardPrice = new Price(true, reward, Price.Format.BIG, campaignScreen.assets);
        getContentTable().add(rewardPrice);

        warningLabel.setText(" earn ");
        warningLabel.setColor(CS.COLORS.TEXT_GOOD);
        yesButton.setColor(CS.COLORS.BUTTON_YES);
        noButton.setColor(CS.COLORS.BUTTON_NO);

        yesButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The flag reset and save sit inside the deferred runnable, so they happen right
                // before the screen change rather than at the moment of the click.
                Runnable goToVideo = () -> {
                    Account.allowWatchAd = false;
                    campaignScreen.saveState();
                    campaignScreen.gg.master.changeScreen(new ViewAdRewardScreen(campaignScreen.gg, reward));
                };
                addAction(Actions.sequence(Actions.hide(), Actions.delay(0.6f), Actions.run(goToVideo)));
                campaignScreen.master.audioManager.pauseCurrentMusic();
                // Clearing the listeners keeps a repeated click within the 0.6 s delay from
                // scheduling a second screen change.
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
