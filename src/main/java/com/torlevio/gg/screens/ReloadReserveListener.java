/*
 * Dev action that copies the reserve save slot over the campaign slot. It reads main and store
 * data with RESERVE as the source, switches to CAMPAIGN and writes both back, then opens a fresh
 * CampaignScreen. Clearing the button's listeners afterwards keeps repeat clicks from building
 * another screen.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.Account;
import com.torlevio.gg.ui.custom.MyTextButton;

class ReloadReserveListener extends ClickListener
{
    final CampaignScreen screen;
    final MyTextButton loadButton;

    ReloadReserveListener(CampaignScreen screen, MyTextButton loadButton)
    {
        this.screen = screen;
        this.loadButton = loadButton;
    }

    @Override public void clicked(InputEvent event, float x, float y)
    {
        Account.setDataSource(Account.DataSource.RESERVE);
        Account.readMainDataFromPrefs();
        Account.readStoreDataFromPrefs();
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.writeMainDataToPrefs();
        Account.writeStoreDataToPrefs();
        screen.gg.master.changeScreen(new CampaignScreen(screen.gg));
        loadButton.clearListeners();
    }
}
