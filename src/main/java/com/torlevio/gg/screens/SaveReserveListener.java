/*
 * Dev action that writes the current campaign screen state, including its store, into the reserve
 * slot. It switches Account's data source to RESERVE around the save and restores CAMPAIGN
 * afterwards.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.Account;

class SaveReserveListener extends ClickListener
{
    final CampaignScreen screen;

    SaveReserveListener(CampaignScreen screen) { this.screen = screen; }

    @Override public void clicked(InputEvent event, float x, float y)
    {
        Account.setDataSource(Account.DataSource.RESERVE);
        Account.saveFromCampaignScreenToPrefs(screen.store);
        Account.setDataSource(Account.DataSource.CAMPAIGN);
    }
}
