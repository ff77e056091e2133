/*
 * Checkbox tinted with the checkbox color, plus a static helper that enlarges the skin's default
 * checkbox images.
 */
package com.torlevio.gg.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.torlevio.gg.CS;

public class CustomCheckBox extends CheckBox {

	public CustomCheckBox(String text, Skin skin) {
		super(text, skin);
		getImage().setColor(CS.COLORS.CHECKBOX);
		getLabel().setFontScale(1f);
	}

	public CustomCheckBox(Skin skin) {
		this("", skin);
	}

	/**
	 * This edits the skin's shared default style in place, so every checkbox using it grows and
	 * each call doubles again. Width takes the doubled height, so both images become square: a min
	 * height of 16 gives 32x32.
	 */
	public static void initScaling(Skin skin) {
		CheckBoxStyle styleChb = skin.get("default", CheckBox.CheckBoxStyle.class);
		float newHeight = styleChb.checkboxOn.getMinHeight() * 2;
		styleChb.checkboxOn.setMinWidth(newHeight);
		styleChb.checkboxOn.setMinHeight(newHeight);
		styleChb.checkboxOff.setMinWidth(newHeight);
		styleChb.checkboxOff.setMinHeight(newHeight);
	}
}
