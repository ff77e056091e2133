/*
 * Shows a reward dialog after an ad. The constructor credits the reward to Account.money and saves
 * it. render draws like the menu, and on TIME_OUT it moves to the campaign screen and resumes the
 * current music.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.torlevio.gg.Account;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.ui.dialogs.RewardDialog;

public class RewardAdScreen extends ParentScreen {
    // Constructors
    RewardAdScreen(GG gg, int reward) {
        super(gg);
        screenLifeTime = CS.MISC.SHOW_REWARD_DURATION;
        // Crediting happens once per screen instance, in the constructor, before the dialog is
        // shown.
        Account.money += reward;
        Account.writeMainDataToPrefs();

        RewardDialog rDialog = new RewardDialog(" ", this, reward);
        rDialog.show(ovStage);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        master.renderRain(delta);
        renderOverStage(delta);
        if (isDark) darken((OrthographicCamera)ovStage.getCamera(), delta);
        renderSuperStage(delta);
        super.machineUpdate(delta);

        // TIME_OUT is reached only after screenLifeTime (set to SHOW_REWARD_DURATION) runs out in
        // LIVE.
        if (machine.getCurrentState() == ScreenFSM.TIME_OUT && isMadeNewScreen == false) {
            gg.master.changeScreen(new CampaignScreen(gg));
            master.audioManager.resumeCurrentMusic();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        master.resizeRain(width, height);
    }
    @Override
    public void dispose() {
        super.dispose();
    }
}
