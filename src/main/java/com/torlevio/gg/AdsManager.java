/*
 * Gates interstitial ads: a request succeeds only after at least two requests and COOL_DOWN of
 * time accumulated through update, and then both counters reset.
 */
package com.torlevio.gg;

public class AdsManager {
    private static final int MIN_COUNT = 2;
    private static final float COOL_DOWN = 100f;

    private int count;
    private float timer;

    private final GG gg;

    public AdsManager(GG game) {
        count = 0;
        timer = 0f;
        gg = game;
    }

    public boolean isItTimeToShowInterstitial() {
        count++;
        if (count >= MIN_COUNT && timer >= COOL_DOWN) {
            count = 0;
            timer = 0f;
            return true;
        } else {
            // On refusal, asks the ad controller, when one exists, to check for an interstitial
            // ad.
            if (gg.adController != null) gg.adController.checkForInterstitialAd();
            return false;
        }
    }

    public void update(float deltaTime) {
        timer += deltaTime;
    }
}
