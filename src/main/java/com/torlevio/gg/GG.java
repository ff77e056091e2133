/*
 * Entry point of the libGDX game: create() builds the shared Assets, Master and AdsManager, loads
 * account and settings data, then opens the splash screen. A single static MsgDispatcher turns ad
 * callbacks into message codes that listeners receive, and it is cleared on dispose. The current
 * Mode picks the Account data source: only CAMPAIGN uses the campaign source, and every other mode
 * uses the dummy one.
 */
package com.torlevio.gg;

import com.badlogic.gdx.Game;
import com.torlevio.gg.screens.SplashScreen;
import com.torlevio.gg.tools.msg.MsgCode;
import com.torlevio.gg.tools.msg.MsgDispatcher;

public class GG extends Game {
    public Assets assets;
    public Master master;
    /**
     * Starts as CAMPAIGN without calling Account.setDataSource, and setMode(CAMPAIGN) is then a
     * no-op, so the data source only changes once a different mode is set.
     */
    private Mode mode = Mode.CAMPAIGN;
    /**
     * Static, so code without a GG reference can dispatch or listen; dispose clears it.
     */
    public static MsgDispatcher msgDispatcher = new MsgDispatcher();

    public AdsManager adsManager;
    public IAdController adController;
    public GG(IAdController adController) {
        this.adController = adController;
    }

    @Override
    public void create() {
        assets = new Assets();
        // Assets must be assigned first, because Master's constructor passes gg.assets to its
        // LevManager.
        master = new Master(this);
        adsManager = new AdsManager(this);

        Account.init();
        Vars.readVars();
        this.setScreen(new SplashScreen(this));
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void dispose() {
        // The active screen is disposed before the assets and Master it may still use, and the
        // dispatcher is cleared last.
        this.getScreen().dispose();
        assets.dispose();
        master.dispose();
        msgDispatcher.clear();
    }
    public void NotifyUserRewarded()
    {
        // Lets listeners react to the reward without holding the ad controller.
        msgDispatcher.dispatchMsg(MsgCode.USER_EARNED_REWARD);
    }
    public void NotifyRewardedAdIsLoaded()
    {
        msgDispatcher.dispatchMsg(MsgCode.REWARDED_AD_IS_LOADED);
    }
    public void setMode(Mode mode) {
        // if not changing mode, do nothing
        if (this.mode == mode) return;

        this.mode = mode;
        // TUTORIAL, SANDBOX and NONE fall through to the same DUMMY source, so only CAMPAIGN
        // selects campaign data.
        switch (mode){
            case CAMPAIGN:
                Account.setDataSource(Account.DataSource.CAMPAIGN);
                break;
            case TUTORIAL:
            case SANDBOX:
            case NONE:
                Account.setDataSource(Account.DataSource.DUMMY);
        }
    }
    public boolean isCampaignMode() {
        return mode == Mode.CAMPAIGN;
    }
    public boolean isSandboxMode() {
        return mode == Mode.SANDBOX;
    }
    public enum Mode {
        CAMPAIGN,
        SANDBOX,
        TUTORIAL,
        NONE
    }
}
