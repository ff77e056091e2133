/*
 * Confirmation for resetting all options. Yes resets them through the given Options and closes the
 * dialog.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.ui.Options;

public class ResetSettingsDialog extends CommonDialog {

	public ResetSettingsDialog(String title, final ParentScreen screen, final Options options) {
		super(title, screen);
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The reset runs before hide, so the options are already reset when the dialog
				// closes.
				options.resetAll();
				hide();
			}
		});
	}

	/**
	 * These overrides only delegate, so no darkening or shadow is applied.
	 */
	@Override
	public Dialog show() {
		return super.show();
	}

	@Override
	public void hide() {
		super.hide();
	}
}
