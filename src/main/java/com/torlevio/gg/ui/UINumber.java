/*
 * Shows text over a tinted background image that is sized to fit it. The label sits in a second
 * cell, pulled left by negative padding so it overlaps the image. updateTextAndSize recomputes
 * both cells from the label's preferred size, while updateText alone keeps the old sizes.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.ui.custom.CustomLabel;

public class UINumber extends Table {

	private static final float OFFSET = 19.199999F;

	private static final Color NUMBERS_COLOR = CS.COLORS.HUD_NUMBERS;
	private static final Color BACK_COLOR = CS.COLORS.HUD_BACKGROUND;

	Image backImage;
	private final CustomLabel label;

	public UINumber(Assets assets) {
		super();
		this.backImage = new Image(assets.imagesMap.get("controls/back_image"));
		backImage.setColor(BACK_COLOR);

		label = new CustomLabel(assets.skin);
		label.setColor(NUMBERS_COLOR);
		
		// The background is wider than the label by OFFSET and taller by 7.68. The label's left
		// pad cancels the label width plus OFFSET, which places the label over the image.
		label.setSize(label.getPrefWidth(), label.getPrefHeight());
		add(backImage)
				.size(label.getWidth() + OFFSET, label.getHeight() + 7.68F);
			add(label)
				.padLeft(-label.getWidth() - OFFSET);
	}

	public UINumber(String text, Assets assets) {
		this(assets);
		updateTextAndSize(text);
	}

	public void updateTextAndSize(String text) {
		updateText(text);
		updateSize();
	}

	public void updateText(String text) {
		label.setText(text);
	}

	public void setLabelColor(Color color) {
		label.setColor(color);
	}

	public CustomLabel getLabel() {
		return label;
	}

	private void updateSize() {
		label.setSize(label.getPrefWidth(), label.getPrefHeight());
		getCell(backImage)
			.size(label.getWidth() + OFFSET, label.getHeight() + 7.68F);
		getCell(label).padLeft(-label.getWidth() - OFFSET);
	}

}
