/*
 * Asks the player to spend a level's cost to enter it. On Yes it charges the account and adjusts
 * tracker odds when the most recently unlocked level is retried. It then sets the campaign level,
 * saves the campaign state and switches to the game screen after a short delay.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.Account;
import com.torlevio.gg.CS;
import com.torlevio.gg.pojos.LevelInfo;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.tools.LevManager;
import com.torlevio.gg.tools.Trackers;
import com.torlevio.gg.ui.Notification;
import com.torlevio.gg.ui.Price;

public class LevelSelectDialog extends CommonDialog {

	public LevelSelectDialog(String title, final ParentScreen screen, final LevelInfo levelInfo) {
		super(title, screen);
		Price price = new Price(false, levelInfo.cost, Price.Format.BIG, screen.assets);
		getContentTable().add(price);
		warningLabel.setText(" spend ");
		// The button colors are set the other way round from the base dialog.
		yesButton.setColor(CS.COLORS.BUTTON_YES);
		noButton.setColor(CS.COLORS.BUTTON_NO);
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				new Notification("   loading...", screen.assets, screen.getSuperStage()).show();
				screen.gg.master.levManager.setLevel(LevManager.PackType.CAMPAIGN, levelInfo);
				calcAccountData(levelInfo);

				Runnable action = () -> {
					((CampaignScreen) screen).saveState();
					screen.gg.master.changeToGameScreen(screen.gg);
				};
				// Actions.hide only makes the dialog invisible. It does not call hide(), so
				// ovStage is not re-added and the darkening is not cleared before the switch.
				addAction(Actions.sequence(Actions.hide(), Actions.delay(.1f), Actions.run(action)));

				screen.master.audioManager.stopCurrentMusic();
				screen.master.pauseRain(true);
				// Clearing all listeners stops a second click from charging the cost twice.
				yesButton.clearListeners();
			}
		});
	}

	/**
	 * The cost is subtracted without a balance check. The extra changes apply only when the level
	 * number equals levelUnlocked - 1.
	 */
	private void calcAccountData(LevelInfo levelInfo) {
		Account.money -= levelInfo.cost;
		if (levelInfo.number == Account.levelUnlocked - 1) {
			Account.levelTriesPrev++;
			// The level's time is cut by 20% on each such retry, and the cuts compound.
			screen.gg.master.levManager.levData.time *= 0.8f;
			// The new chance is 4c + 0.2, limited to 0 to 0.7. For example, 0.1 becomes 0.6, and
			// 0.2 would be 1.0, so it is clamped to 0.7.
			Trackers.bossTracker.chance = MathUtils.clamp(Trackers.bossTracker.chance + 3f * Trackers.bossTracker.chance + .2f, 0f, 0.7f);
			Trackers.weaponTracker.chance *= 0.8f;
			Trackers.itemTracker.chance *= 0.8f;
		}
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
