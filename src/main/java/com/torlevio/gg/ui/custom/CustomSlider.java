/*
 * Slider tinted with the slider color that stops touch-down events from propagating further. It
 * also has a fixed preferred width when horizontal and a static helper that rescales the skin's
 * slider styles.
 */
package com.torlevio.gg.ui.custom;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.torlevio.gg.CS;

public class CustomSlider extends Slider {

	public CustomSlider(float min, float max, float stepSize, boolean vertical, Skin skin) {
		super(min, max, stepSize, vertical, skin);
		setColor(CS.COLORS.SLIDER);
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stopping the event keeps parent actors from reacting to the same touch, while
				// the slider's own handling still runs.
				event.stop();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * Both sizes come from the horizontal knob, and the vertical style reuses that number.
	 * Example: a knob min height of 10 gives newHeight 20, so knobs are 24x24 and track thickness
	 * is 16. Repeated calls compound.
	 */
	public static void initScaling(Skin skin) {
		SliderStyle styleSlider = skin.get("default-horizontal", Slider.SliderStyle.class);
		float newHeight = styleSlider.knob.getMinHeight() * 2;
		styleSlider.knob.setMinWidth(newHeight * 1.2f);
		styleSlider.knob.setMinHeight(newHeight * 1.2f);
		styleSlider.knobOver.setMinWidth(newHeight * 1.2f);
		styleSlider.knobOver.setMinHeight(newHeight * 1.2f);
		styleSlider.background.setMinHeight(newHeight * 0.8f);
		styleSlider.knobBefore.setMinHeight(newHeight * 0.8f);
		styleSlider = skin.get("default-vertical", Slider.SliderStyle.class);
		styleSlider.background.setMinWidth(newHeight * 0.8f);
		styleSlider.knobBefore.setMinWidth(newHeight * 0.8f);
	}

	@Override
	public float getPrefWidth() {
		// A horizontal slider ignores the style's preferred width and asks for this fixed width; a
		// vertical one keeps the library value.
		if (isVertical()) return super.getPrefWidth();
		else return 259.2f;
	}
}
