/*
 * Image button whose region gets a tinted copy for feedback. With ENTER, the tinted copy shows
 * while the pointer hovers. With CLICK, it shows while the button is pressed. With any other type,
 * including null, neither branch runs and the button keeps only its plain image.
 */
package com.torlevio.gg.ui.buttons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torlevio.gg.CS;

public class OnButton extends ImageButton {

	public enum TYPE {
		ENTER, CLICK
	}

	private Drawable imUp;
	private Drawable imOver;

	public OnButton(TextureRegion region, final TYPE type) {
		super(new TextureRegionDrawable(region));
		// The constructor builds a fresh style for this button, so swapping imageUp changes only
		// this button; imUp keeps the untinted drawable so exit can restore it.
		if (type == TYPE.ENTER) {
			imUp = getStyle().imageUp;
			imOver = new TextureRegionDrawable(region).tint(CS.COLORS.CONTROLS_TINT_OVER);
			addListener(new InputListener() {
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					getStyle().imageUp = imOver;
				}
				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
					getStyle().imageUp = imUp;
				}
			});
		}
		else if (type == TYPE.CLICK) {
			// The library draws imageDown while pressed, so no listener is needed here.
			getStyle().imageDown = new TextureRegionDrawable(region).tint(CS.COLORS.CONTROLS_TINT_OVER);
		}
	}
}
