/*
 * Scroll pane tinted with the window color, plus a static helper that thickens the skin's default
 * scroll bars.
 */
package com.torlevio.gg.ui.custom;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.torlevio.gg.CS;

public class CustomScrollPane extends ScrollPane {

	public CustomScrollPane(Actor widget, Skin skin) {
		super(widget, skin);
		setColor(CS.COLORS.WINDOW);
	}

	/**
	 * This changes the skin's shared default style in place, so each call doubles again. Only the
	 * thickness across each bar changes: height for the horizontal bar and knob, width for the
	 * vertical ones.
	 */
	public static void initScaling(Skin skin) {
		ScrollPaneStyle styleSP = skin.get("default", ScrollPane.ScrollPaneStyle.class);
		styleSP.hScrollKnob.setMinHeight(styleSP.hScrollKnob.getMinHeight() * 2);
		styleSP.hScroll.setMinHeight(styleSP.hScroll.getMinHeight() * 2);
		styleSP.vScrollKnob.setMinWidth(styleSP.vScrollKnob.getMinWidth() * 2);
		styleSP.vScroll.setMinWidth(styleSP.vScroll.getMinWidth() * 2);
	}
}
