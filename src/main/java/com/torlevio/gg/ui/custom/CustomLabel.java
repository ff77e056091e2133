/*
 * Label preset to the game text color, unscaled font and centered text; the skin-only constructor
 * starts with empty text.
 */
package com.torlevio.gg.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.torlevio.gg.CS;

public class CustomLabel extends Label {

	public CustomLabel(String text, Skin skin) {
		super(text, skin);
		setColor(CS.COLORS.TEXT_GAME);
		setFontScale(1f);
		setAlignment(Align.center);
	}

	public CustomLabel(Skin skin) {
		this("", skin);
	}
}
