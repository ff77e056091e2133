/*
 * A pass-through screen that plays a rewarded ad and then reports the outcome. The screen
 * registers with the message dispatcher on construction and unregisters in dispose. At TIME_OUT it
 * requests the ad once, then waits half a second for a USER_EARNED_REWARD message before opening
 * RewardAdScreen. The full reward is passed on if the message arrived, and zero otherwise.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.torlevio.gg.GG;
import com.torlevio.gg.tools.msg.IGameTelegraph;
import com.torlevio.gg.tools.msg.MsgCode;

public class ViewAdRewardScreen extends ParentScreen implements IGameTelegraph {

    private static final float MAX_WAITING_TIME_FOR_RESPONSE = 0.5f;

    private float timer = 0;
    private int reward;
    private boolean adShowed = false;
    /**
     * Set by handleMessage when the dispatcher delivers USER_EARNED_REWARD, and read once the wait
     * expires.
     */
    private boolean userRewarded = false;


    public ViewAdRewardScreen(GG gg, int reward) {
        super(gg);
        screenLifeTime = .0f;
        this.reward = reward;
        GG.msgDispatcher.addListener(this);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        renderOverStage(delta);
        if (isDark) darken((OrthographicCamera) ovStage.getCamera(), delta);
        renderSuperStage(delta);
        super.machineUpdate(delta);

        if (machine.getCurrentState() == ScreenFSM.TIME_OUT) {
            if (!adShowed) {
                adShowed = true;
                if (gg.adController != null)
                    gg.adController.showRewardedAd();
            }

            waitForRewardCallback(delta);
        }
    }


    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void dispose() {
        super.dispose();
        GG.msgDispatcher.removeListener(this);
    }

    @Override
    public void handleMessage(MsgCode code) {
        if (code == MsgCode.USER_EARNED_REWARD) {
            userRewarded = true;
        }
    }


    /**
     * The timer counts render deltas only while in TIME_OUT. For a reward of 50, RewardAdScreen
     * receives 50 if the message arrived before the timer reached 0.5 s, and 0 if it did not.
     */
    private void waitForRewardCallback(float delta) {
        timer += delta;
        if (timer >= MAX_WAITING_TIME_FOR_RESPONSE) {
            try {
                reward = userRewarded ? reward : 0;
            } catch (Exception e) {}
            if (!isMadeNewScreen)
                gg.master.changeScreen(new RewardAdScreen(gg, reward));
        }
    }


}
