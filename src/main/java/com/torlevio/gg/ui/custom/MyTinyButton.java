/*
 * Text button fixed to the TINY size and font scale.
 */
package com.torlevio.gg.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class MyTinyButton extends MyTextButton {

	public MyTinyButton(String text, Skin skin, boolean click) {
		super(text, skin, click, TYPE.TINY);
	}
}
