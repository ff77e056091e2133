/*
 * Draws a panel of text rows near the stage's top-left, each row a Param whose label shows a fixed
 * legend followed by a value. Each update call counts down every Param's timer and, once it
 * expires, lets the Param refresh its value and rewrite its label; the panel then resizes its
 * blurred background to fit the rows. show and hide attach the panel to the stage and detach it.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.ui.custom.CustomLabel;

public class InfoPanel extends Table {

    public static class Param {

        float updateCD;
        /**
         * Starts at 0, so a new Param updates on the first frame.
         */
        float timer;

        String textValue;
        String legend;
        CustomLabel label;

        public Param(Skin skin, String legend, float updateCD) {
            this.legend = legend;
            this.textValue = "";
            this.updateCD = updateCD;

            label = new CustomLabel(skin);
            label.setColor(Color.DARK_GRAY);
            label.setFontScale(0.7f);
            label.setAlignment(Align.left);
            label.setText(legend.concat(textValue));
        }

        void update() {
            refresh();
            // Reset rather than reduced by the overshoot, so a long frame delays the next refresh
            // instead of catching up.
            timer = updateCD;
            label.setText(legend.concat(textValue));
        }

        /**
         * Hook for subclasses to supply a new value through setTextValue; here it does nothing, so
         * the label keeps its last text.
         */
        public void refresh() { }

        public void setTextValue(String textValue) {
            this.textValue = textValue;
        }

        public void setColor(Color color) {
            label.setColor(color);
        }
    }


    private final Stage stage;
    private final VerticalGroup vg;
    private final Array<Param> params = new Array<>();
    private final Image backImage;

    private static final float OFFSET = 18 * 0.96f;


    public InfoPanel(Stage stage, Assets assets) {

        this.stage = stage;

        setFillParent(true);
        left().top().padLeft(stage.getWidth() * 0.21f).padTop(stage.getHeight() * 0.07f);

        backImage = new Image(assets.imagesMap.get("ui_misc/square_blurred"));
        backImage.setColor(CS.COLORS.INFO_PANEL);

        vg = new VerticalGroup();
        vg.grow();

        add(backImage).center();
        add(vg).center();
    }

    public void update(float delta) {

        for (int i = 0; i < params.size; i++) {
            Param p = params.get(i);
            p.timer -= delta;
            if (p.timer <= 0) {
                p.update();
            }
        }

        // The back image is sized to the rows plus a margin, and a negative pad pulls the rows
        // left over it; rows of 100 by 50 with OFFSET 17.28 give an image of 117.28 by 56.912.
        vg.setSize(vg.getPrefWidth(), vg.getPrefHeight());
        getCell(backImage).size(vg.getWidth() + OFFSET, vg.getHeight() + OFFSET * 0.4f);
        getCell(vg).padLeft(-vg.getWidth() - OFFSET);
    }


    public void addParam(int index, Param p) {
        // Update order follows insertion even when the label goes in at an index.
        params.add(p);
        if (index < 0) {
            vg.addActor(p.label);
        } else {
            vg.addActorAt(index, p.label);
        }
    }


    public void addParam(Param p) {
        addParam(-1, p);
    }


    public void show() {
        stage.addActor(this);
    }

    public void hide() {
        remove();
    }
}
