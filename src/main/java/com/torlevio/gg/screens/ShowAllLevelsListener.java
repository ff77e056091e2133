/*
 * Dev click handler that makes the campaign screen replace its level buttons with playable buttons
 * for every level.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ShowAllLevelsListener extends ClickListener
{
    final CampaignScreen screen;

    ShowAllLevelsListener(CampaignScreen screen) { this.screen = screen; }

    @Override public void clicked(InputEvent event, float x, float y)
    {
        screen.showAllLevels();
    }
}
