/*
 * Yes/No confirmation dialog base. It shows a warning line above the two buttons and blocks the
 * overlay stage's input while open. No hides the dialog, while Yes does nothing until a subclass
 * adds its own listener. show removes ovStage from the input multiplexer and hide puts it back, so
 * the two must be paired.
 */
package com.torlevio.gg.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torlevio.gg.CS;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.ui.custom.CustomLabel;
import com.torlevio.gg.ui.custom.MyTextButton;

public class CommonDialog extends Dialog {

	/**
	 * Subclasses attach their action to yesButton and set warningLabel's text.
	 */
	MyTextButton yesButton;
	MyTextButton noButton;
	CustomLabel warningLabel;
	ParentScreen screen;

	CommonDialog(String title, ParentScreen screen) {
		super(title, screen.skin);
		setColor(CS.COLORS.WINDOW);
		getTitleLabel().setColor(CS.COLORS.TEXT_GAME);
		this.screen = screen;
		setMovable(false);
		getTitleTable().top();
		getTitleLabel().setFontScale(1.3f);
		getTitleLabel().setAlignment(Align.center);

		warningLabel = new CustomLabel(getSkin());
		warningLabel.setFontScale(1.3f);
		warningLabel.setColor(CS.COLORS.TEXT_WARNING);
		// A blank label that expands horizontally pushes Yes to the left edge and No to the right.
		CustomLabel emptyLabel = new CustomLabel("                    ", getSkin());
		yesButton = new MyTextButton("Yes", getSkin());
		yesButton.setColor(CS.COLORS.BUTTON_NO);
		noButton = new MyTextButton("No", getSkin());
		noButton.setColor(CS.COLORS.BUTTON_YES);
		noButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}
		});

		getContentTable().add(warningLabel).padTop(17.279999f).padBottom(17.279999f);
		getButtonTable().add(yesButton).prefSize(CS.UI.BUTTON_SMALL_W, CS.UI.BUTTON_H).left();
		getButtonTable().add(emptyLabel).expandX();
		getButtonTable().add(noButton).prefSize(CS.UI.BUTTON_SMALL_W, CS.UI.BUTTON_H).right();
	}

	/**
	 * Removing ovStage from the multiplexer stops it taking input while the dialog is on the super
	 * stage.
	 */
	public Dialog show() {
		screen.multiplexer.removeProcessor(screen.ovStage);
		return super.show(screen.getSuperStage());
	}

	@Override
	public void hide() {
		// Index 0 puts ovStage back at the front of the multiplexer, so it gets input first again.
		screen.multiplexer.addProcessor(0, screen.ovStage);
		super.hide();
	}
}
