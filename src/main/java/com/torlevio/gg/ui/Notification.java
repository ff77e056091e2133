/*
 * Builds a full-screen overlay that takes no touch input. It holds a colored bar as wide as the
 * viewport and a set fraction of its height, with text drawn on top. show adds the overlay to the
 * stage given at construction, and hide detaches it again.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.ui.custom.CustomLabel;

public class Notification extends Table {

    private final Stage stage;

    public Notification(String text, Assets assets, Stage stage) {
        this(text, assets, stage, 0.2f);
    }

    /**
     * topBarCoeff is the bar's height as a share of the viewport height; the default of 0.2 makes
     * the bar one fifth as tall as the viewport.
     */
    public Notification(String text, Assets assets, Stage stage, float topBarCoeff) {
        super();
        this.stage = stage;
        Image topBar = new Image(assets.imagesMap.get("ui_misc/square32"));
        topBar.setColor(CS.COLORS.NOTIFICATION_BACKGROUND);
        CustomLabel topLabel = new CustomLabel(text, assets.skin);
        topLabel.setColor(CS.COLORS.TEXT_WHITE);
        topLabel.setFontScale(1.3f);
        add(topBar).size(CS.UI.VIEWPORT_WIDTH, CS.UI.VIEWPORT_HEIGHT * topBarCoeff);
        // label is drawn over the background bar
        add(topLabel).padLeft(-CS.UI.VIEWPORT_WIDTH);
        // With touch disabled, input passes through to the actors beneath the notification.
        setTouchable(Touchable.disabled);
        setFillParent(true);
    }

    public void show() {
        stage.addActor(this);
    }

    public void hide() {
        remove();
    }
}
