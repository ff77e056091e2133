/*
 * Builds a one-row table card for a single Mod: an icon image at a fixed size, with a royal-blue
 * label laid over the icon's right side instead of beside it.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torlevio.gg.ecs.modifiers.Mod;
import com.torlevio.gg.ui.custom.CustomLabel;

public class ModCard extends Table {
    public Image image = new Image();
    public CustomLabel labelMain;
    /**
     * The mod this card stands for; ModsView reads its time field to fill labelMain.
     */
    public Mod mod;

    public ModCard(Mod mod, TextureRegion textureRegion, Skin skin) {
        super();
        this.mod = mod;
        image.setDrawable(new TextureRegionDrawable(textureRegion));
        // The label starts with no text; ModsView.renderMods fills it in later.
        labelMain = new CustomLabel(skin);
        labelMain.setColor(Color.ROYAL);
        add(image).size(48.96f, 36.864f).padLeft(11.5199995f);
        // negative padding places the label over the right part of the image
        add(labelMain).padLeft(-34.56f).padRight(2.8799999f).padBottom(14.975999f).right();
    }
}
