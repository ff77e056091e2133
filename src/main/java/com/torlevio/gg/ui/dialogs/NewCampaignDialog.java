/*
 * Confirmation before starting a new campaign. Yes opens the campaign start screen, and the info
 * area is darkened while the dialog is open.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.screens.CampaignStartScreen;
import com.torlevio.gg.screens.ParentScreen;

public class NewCampaignDialog extends CommonDialog {

	public NewCampaignDialog(String title, final ParentScreen screen) {
		super(title, screen);
		warningLabel.setText(" Your current campaign progress \n will be OVERWRITTEN! \n You will lose all your \n weapons, items and GOLD! ");
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The screen changes without hiding the dialog, so neither the darkening reset nor
				// the ovStage re-add runs from here.
				screen.gg.master.changeScreen(new CampaignStartScreen(screen.gg));
				// Clearing all listeners stops a repeated click from creating a second start
				// screen.
				yesButton.clearListeners();
			}
		});
	}

	@Override
	public Dialog show() {
		screen.setDarkenInfo(true);
		return super.show();
	}

	@Override
	public void hide() {
		screen.setDarkenInfo(false);
		super.hide();
	}
}
