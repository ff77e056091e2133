/*
 * Standard-size text button whose label sits at the top, with an extra public table drawn lower
 * inside the button.
 */
package com.torlevio.gg.ui.custom;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.torlevio.gg.CS;

public class MyDoubleButton extends MyTextButton {

	public Table secondRow;

	public MyDoubleButton(String text, Skin skin, boolean sound) {
		super(text, skin, sound, TYPE.STANDARD);
		getLabel().setAlignment(Align.top);
		getLabelCell().padTop(6.336f);
		getLabel().setColor(CS.COLORS.TEXT_SPECIAL);
		// secondRow is appended as a further cell. The negative left pad of one button width pulls
		// it back under the label, and the negative bottom pad pushes it down, which is why the
		// label is top-aligned.
		add(secondRow = new Table()).padLeft(-CS.UI.BUTTON_W).padBottom(-25.344f);
	}
}
