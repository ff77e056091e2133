/*
 * Dev click handler that shows the same DevOptions dialog, built once with the listener, on the
 * campaign screen's ovStage at every click.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.zdebug.DevOptions;

class ShowDevOptionsListener extends ClickListener
{
    final CampaignScreen screen;
    final DevOptions dialog;

    ShowDevOptionsListener(CampaignScreen screen, DevOptions dialog)
    {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override public void clicked(InputEvent event, float x, float y)
    {
        dialog.show(screen.ovStage);
    }
}
