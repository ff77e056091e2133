/*
 * Shows a credits page over the rain: the game-name image above two side-by-side columns of
 * labels, all laid out in one top-anchored table on ovStage. The page lives for 30 before the
 * state machine reaches TIME_OUT and the screen returns to MenuScreen. A click anywhere on the
 * stage zeroes the lifetime to leave early.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torlevio.gg.CS;
import com.torlevio.gg.GG;
import com.torlevio.gg.ui.custom.CustomLabel;

public class CreditsScreen extends ParentScreen {

    private Table mainTable;

    CreditsScreen(GG game) {
        super(game);
        this.screenLifeTime = 30f;
        this.makeScreen();
        this.addGameName();
        this.addAuthors();
        this.addStageListener();
    }

    public void render(float delta) {
        super.render(delta);
        // Rain is drawn before the stages, so the credits sit on top of it.
        this.master.renderRain(delta);
        this.renderOverStage(delta);
        if (this.isDark) {
            this.darken((OrthographicCamera)this.ovStage.getCamera(), delta);
        }

        this.renderSuperStage(delta);
        super.machineUpdate(delta);
        if (this.machine.getCurrentState() == ScreenFSM.TIME_OUT && !this.isMadeNewScreen) {
            this.gg.master.changeScreen(new MenuScreen(this.gg));
        }

    }

    public void resize(int width, int height) {
        super.resize(width, height);
        this.master.resizeRain(width, height);
    }

    public void dispose() {
        super.dispose();
    }

    private void makeScreen() {
        float stageH = this.ovStage.getHeight();
        this.mainTable = new Table();
        this.mainTable.setFillParent(true);
        // The table fills the stage and starts 35% of its height down; on a 720-high stage that is
        // a 252 top pad.
        this.mainTable.top().padTop(stageH * 0.35F);
        this.ovStage.addActor(this.mainTable);
    }

    private void addGameName() {
        Image nameImg = new Image(this.gg.assets.splashMap.get("game_name"));
        // The 288 by 57.6 size keeps a 5:1 width-to-height ratio for the name image.
        this.mainTable.add(nameImg).size(288.0F, 57.600002F);
        this.mainTable.row();
    }

    private void addAuthors() {
        Table authorTable = new Table();
        authorTable.add(this.getLabel("Created by")).padBottom(8.639999F);
        authorTable.row();
        authorTable.add(this.getLabel("JOHN DOE"));
        Table assistantTable = new Table();
        assistantTable.add(this.getLabel("Assisted by")).padBottom(8.639999F);
        assistantTable.row();
        assistantTable.add(this.getLabel("JANE DOE"));
        Table tempAuthTable = new Table();
        // Each column is padded 38.4 on its inner side, leaving 76.8 between the two.
        tempAuthTable.add(authorTable).padRight(38.399998F);
        tempAuthTable.add(assistantTable).padLeft(38.399998F);
        // row() returns the new row's default cell, so this 34.56 pad separates the names from the
        // game-name image above.
        this.mainTable.row().padTop(34.559998F);
        this.mainTable.add(tempAuthTable);
    }

    private void addStageListener() {
        this.ovStage.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Zeroing the lifetime skips the rest of the page, the same way the cut-scene
                // screens end early.
                screenLifeTime = 0f;
            }
        });
    }

    private CustomLabel getLabel(String text) {
        CustomLabel label = new CustomLabel(text, this.skin);
        label.setFontScale(1.3F);
        label.setColor(CS.COLORS.TEXT_CREDITS);
        return label;
    }
}
