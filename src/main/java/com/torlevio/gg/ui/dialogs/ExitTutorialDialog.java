/*
 * Confirmation for leaving the tutorial. The game is paused and the info area darkened while it is
 * open.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.Meat;
import com.torlevio.gg.screens.TutorialScreen;

public class ExitTutorialDialog extends CommonDialog {

	private final TutorialScreen tutorialScreen;

	public ExitTutorialDialog(String title, final TutorialScreen screen) {
		super(title, screen);
		tutorialScreen = screen;
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Meat.logic.lose();
				// close skips this class's hide, so Yes does not resume the game or clear the
				// darkening before the loss is handled.
				close();
				yesButton.clearListeners();
			}
		});
	}

	@Override
	public Dialog show() {
		// Passing true to pauseGame pauses the game before the dialog appears; hide resumes it.
		tutorialScreen.getMeat().pauseGame(true);
		screen.setDarkenInfo(true);
		return super.show();
	}

	@Override
	public void hide() {
		tutorialScreen.getMeat().resumeGame();
		screen.setDarkenInfo(false);
		super.hide();
	}

	private void close() {
		super.hide();
	}
}
