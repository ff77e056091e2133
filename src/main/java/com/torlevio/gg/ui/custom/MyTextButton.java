/*
 * Text button in the game's colors and button font scale, optionally playing the click sound and
 * sized by TYPE. Every constructor ends in the four-argument one.
 */
package com.torlevio.gg.ui.custom;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.tools.AudioManager;

public class MyTextButton extends TextButton {

	public enum TYPE {
		STANDARD, SMALL, TINY
	}

	/**
	 * The sound is on by default. A null type skips every sizing branch, leaving the size to the
	 * skin and layout.
	 */
	public MyTextButton(String text, Skin skin) {
		this(text, skin, true, null);
	}

	public MyTextButton(String text, Skin skin, TYPE type) {
		this(text, skin, true, type);
	}

	public MyTextButton(String text, Skin skin, boolean click) {
		this(text, skin, click, null);
	}

	public MyTextButton(String text, Skin skin, boolean click, TYPE type) {
		super(text, skin);
		setColor(CS.COLORS.COMMON_BUTTON);
		getLabel().setColor(CS.COLORS.TEXT_GAME);
		getLabel().setFontScale(CS.FONT_BUTTON);
		getLabel().setAlignment(Align.center);
		// The sound listener is added only when click is true.
		if (click) addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.playUISound(Assets.Sounds.G_BUTTON_CLICK.path);
			}
		});
		if (type == TYPE.STANDARD) setSize(CS.UI.BUTTON_W, CS.UI.BUTTON_H);
		else if (type == TYPE.SMALL) setSize(CS.UI.BUTTON_SMALL_W, CS.UI.BUTTON_H);
		else if (type == TYPE.TINY) {
			getLabel().setFontScale(1f);
			setSize(CS.UI.BUTTON_TINY_W, CS.UI.BUTTON_TINY_H);
		}
	}
}
