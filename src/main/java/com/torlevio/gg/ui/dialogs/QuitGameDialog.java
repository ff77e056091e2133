/*
 * Confirmation for quitting the game. Yes asks the application to exit, and the info area is
 * darkened while the dialog is open.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.screens.ParentScreen;

public class QuitGameDialog extends CommonDialog {

	public QuitGameDialog(String title, final ParentScreen screen) {
		super(title, screen);
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The library's exit request ends the application after the current frame.
				Gdx.app.exit();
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
