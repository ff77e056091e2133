/*
 * Confirmation for leaving a level. Yes counts the level as lost, and the screen shadow is on
 * while the dialog is open.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.Meat;
import com.torlevio.gg.screens.ParentScreen;

public class ExitLevelDialog extends CommonDialog {

	public ExitLevelDialog(String title, final ParentScreen screen) {
		super(title, screen);
		// Only campaign mode shows the warning that no reward is given.
		if (screen.gg.isCampaignMode()) warningLabel.setText(" You are leaving level \n without reward! ");
		else warningLabel.setText("");
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Meat.logic.lose();
				hide();
				// Clearing every listener, the button's own included, stops Yes from firing again.
				yesButton.clearListeners();
			}
		});
	}

	@Override
	public Dialog show() {
		screen.setShadow(true);
		return super.show();
	}

	@Override
	public void hide() {
		screen.setShadow(false);
		super.hide();
	}
}
