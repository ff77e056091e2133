/*
 * Stand-in for the ad network: no ads are fetched or shown. A rewarded ad counts as loaded on
 * every check and as watched at once; the other calls are only logged.
 */
package com.torlevio.gg.desktop;

import com.badlogic.gdx.Gdx;
import com.torlevio.gg.GG;
import com.torlevio.gg.IAdController;

public class StandInAdController implements IAdController {
    private static final String TAG = "StandInAds";
    private GG gg;

    public void setGame(GG gg) {
        this.gg = gg;
    }

    @Override
    public void initAds() {
        Gdx.app.log(TAG, "initAds");
    }

    @Override
    public void checkForRewardedAd() {
        Gdx.app.postRunnable(() -> gg.NotifyRewardedAdIsLoaded());
    }

    @Override
    public void showRewardedAd() {
        Gdx.app.postRunnable(() -> gg.NotifyUserRewarded());
    }

    @Override
    public void firstCreateRewardedAd() {
        Gdx.app.log(TAG, "firstCreateRewardedAd");
    }

    @Override
    public void checkForInterstitialAd() {
        Gdx.app.log(TAG, "checkForInterstitialAd");
    }

    @Override
    public void showInterstitialAd() {
        Gdx.app.log(TAG, "showInterstitialAd");
    }
}
