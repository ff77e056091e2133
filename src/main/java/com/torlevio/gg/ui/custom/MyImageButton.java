/*
 * Image button that flashes and plays the UI click sound when clicked.
 */
package com.torlevio.gg.ui.custom;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torlevio.gg.Assets;
import com.torlevio.gg.tools.AudioManager;

public class MyImageButton extends ImageButton {

	public MyImageButton(TextureRegion region) {
		super(new TextureRegionDrawable(region));
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clearing first restarts the flash on rapid clicks instead of queuing several
				// fades.
				clearActions();
				// Alpha drops to half at once, then fades back to full over 0.3 seconds.
				addAction(Actions.sequence(Actions.alpha(0.5f), Actions.alpha(1f, 0.3f)));
				AudioManager.playUISound(Assets.Sounds.G_BUTTON_CLICK.path);
			}
		});
	}
}
