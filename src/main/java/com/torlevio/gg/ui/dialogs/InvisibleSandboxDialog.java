/*
 * Dialog that never appears. Its constructor shows a loading notification, sets the sandbox level,
 * and switches to the game screen after a short delay.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.torlevio.gg.pojos.LevelInfo;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.tools.LevManager;
import com.torlevio.gg.ui.Notification;

public class InvisibleSandboxDialog extends CommonDialog {

	public InvisibleSandboxDialog(String title, final ParentScreen screen, final LevelInfo levelInfo) {
		super(title, screen);
		// Hidden at once, so only the notification is seen.
		setVisible(false);
		new Notification(
			"   loading...", screen.assets, screen.getSuperStage()).show();

		screen.gg.master.levManager.setLevel(LevManager.PackType.SANDBOX, levelInfo);
		Runnable action = () -> screen.gg.master.changeToGameScreen(screen.gg);
		// The 0.1 second delay lets the notification appear before the screen change.
		addAction(Actions.sequence(Actions.delay(.1f), Actions.run(action)));

		// The delayed action runs only while this actor is on a stage, so it is added directly.
		screen.getSuperStage().addActor(this);
		screen.master.audioManager.stopCurrentMusic();
		screen.master.pauseRain(true);
	}

	@Override
	public Dialog show() {
		// Returns without calling super, so ovStage stays in the input multiplexer.
		screen.setDarkenInfo(true);
		return this;
	}
}
