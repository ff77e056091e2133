/*
 * Quit confirmation used during play. Yes exits the application, and the screen shadow is on while
 * the dialog is open.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.screens.ParentScreen;

public class QuitGameScreenDialog extends CommonDialog {

	public QuitGameScreenDialog(String title, final ParentScreen screen) {
		super(title, screen);
		// The no-reward warning shows only in campaign mode; elsewhere the label is empty.
		if (screen.gg.isCampaignMode()) warningLabel.setText(" You are leaving level \n without reward! ");
		else warningLabel.setText("");
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
				yesButton.clearListeners();
			}
		});
	}

	@Override
	public Dialog show() {
		// This dialog uses the shadow, unlike the menu quit dialog, which darkens the info area.
		screen.setShadow(true);
		return super.show();
	}

	@Override
	public void hide() {
		screen.setShadow(false);
		super.hide();
	}
}
