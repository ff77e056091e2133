/*
 * Shows a level summary dialog, then updates and saves the account from the level's result. On
 * TIME_OUT, render either moves to an interstitial ad screen or returns to the campaign screen
 * with menu music.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.math.MathUtils;
import com.torlevio.gg.Account;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.pojos.LevelInfo;
import com.torlevio.gg.ui.dialogs.RewardDialog;

public class RewardLevelScreen extends ParentScreen {
    // Constructors
    RewardLevelScreen(final GG gg, LevelInfo level, boolean passed, int reward) {
        super(gg);
        screenLifeTime = CS.MISC.SHOW_REWARD_DURATION;

        RewardDialog rDialog = new RewardDialog(" Summary ", this, reward);
        rDialog.show(ovStage);

        postProcessAccountData(level, passed);
        Account.writeMainDataToPrefs();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        master.renderRain(delta);
        renderOverStage(delta);
        super.machineUpdate(delta);
        if (machine.getCurrentState() == ScreenFSM.TIME_OUT && isMadeNewScreen == false) {
            if (gg.adsManager.isItTimeToShowInterstitial()) {
                gg.master.changeScreen(new ViewAdInterstitialScreen(gg, ViewAdInterstitialScreen.Gate.MAP_SCREEN));
            }
            else {
                gg.master.changeScreen(new CampaignScreen(gg));
                master.audioManager.startMusic(master.audioManager.menuMusic);
            }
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

    // Methods
    private void postProcessAccountData(LevelInfo level, boolean passed) {
        boolean firstTry;
        // A try counts as first when the level is the highest unlocked one; replays of earlier
        // levels are not first tries.
        if (level.number == Account.levelUnlocked) firstTry = true;
        else firstTry = false;
        // Change data logic
        Account.allowWatchAd = true;
        Account.coinsCollected = 0;

        // A pass on a first try adds level.reward, unlocks the next level and resets
        // levelTriesPrev to 0. A pass on a replay adds reward plus the stored bonus and sets
        // levelTriesPrev to 2. The bonus is cleared in both cases.
        if (passed == true) {
            if (firstTry == true) Account.money += level.reward;
            else Account.money += level.reward + Account.bonus;
            Account.bonus = 0;
            if (firstTry == true) {
                Account.levelUnlocked = level.number + 1;
                Account.levelTriesPrev = 0;
            }
            else Account.levelTriesPrev = 2;
        }
        else {
            // A failed first try above level 1 with fewer than two previous tries grows the bonus
            // by ceil(0.4 × cost), so a cost of 25 adds 10. A failed replay with levelTriesPrev
            // above 1 zeroes the bonus. Any other failure leaves it unchanged.
            if (level.number > 1 && firstTry == true && Account.levelTriesPrev < 2) {
                Account.bonus = Account.bonus + MathUtils.ceil(0.4f * level.cost);
            }
            else if (firstTry == false && Account.levelTriesPrev > 1) {
                Account.bonus = 0;
            }
        }
    }
}
