/*
 * A pass-through screen that shows an interstitial ad and then opens the next menu screen. The
 * constructor sets screenLifeTime to zero and scales the tween durations to 1 percent. Once the
 * parent machine reaches TIME_OUT, render shows the ad once and, unless isMadeNewScreen is set,
 * changes to SandboxScreen or CampaignScreen depending on the gate and restarts the menu music.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.torlevio.gg.GG;

public class ViewAdInterstitialScreen extends ParentScreen {

    /**
     * Chooses the destination screen. MAP_SCREEN, or anything other than SANDBOX_SCREEN, leads to
     * CampaignScreen.
     */
    enum Gate {SANDBOX_SCREEN, MAP_SCREEN}

    private boolean adShowed = false;
    private final Gate gate;

    public ViewAdInterstitialScreen(GG gg, Gate gate) {
        super(gg);
        this.gate = gate;
        screenLifeTime = .0f;
        setTweenDurations(tweenInDuration * 0.01f, tweenOutDuration * 0.01f);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        renderOverStage(delta);
        if (isDark) darken((OrthographicCamera) ovStage.getCamera(), delta);
        renderSuperStage(delta);
        super.machineUpdate(delta);

        if (machine.getCurrentState() == ScreenFSM.TIME_OUT) {
            // adShowed ensures the interstitial is requested only once, even though the TIME_OUT
            // branch runs on every frame.
            if (!adShowed) {
                adShowed = true;
                if (gg.adController != null)
                    gg.adController.showInterstitialAd();
            }

            if (!isMadeNewScreen) {
                if (gate == Gate.SANDBOX_SCREEN) gg.master.changeScreen(new SandboxScreen(gg));
                else gg.master.changeScreen(new CampaignScreen(gg));

                master.audioManager.startMusic(master.audioManager.menuMusic);
            }
        }
    }


    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
