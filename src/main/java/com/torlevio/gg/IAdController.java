/*
 * Platform hooks the game calls to load and show rewarded and interstitial ads.
 */
package com.torlevio.gg;

public interface IAdController{
    void initAds();
    void checkForRewardedAd();
    void showRewardedAd();
    void firstCreateRewardedAd();
    void checkForInterstitialAd();
    void showInterstitialAd();
}
