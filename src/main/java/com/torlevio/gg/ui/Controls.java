/*
 * Builds the on-screen touch controls: movement, fire, turbo and trunk buttons plus three weapon
 * slots, on a stage with its own fit viewport. The constructor creates and adds the actors, then
 * calls rescaleControls, which reads the interface settings for opacity, size and vertical offset
 * and lays everything out. Callers drive the stage through update, draw, resize and dispose, and
 * can call rescaleControls again after the settings change.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Settings;
import com.torlevio.gg.Vars;
import com.torlevio.gg.ui.buttons.OnButton;

import java.util.LinkedHashMap;
import java.util.Map;

public class Controls {

    private final Assets assets;
    private final Viewport viewport;
    private final Stage stage;

    public OnButton leftButton;
    public OnButton rightButton;
    public OnButton upButton;
    public OnButton fireButton;
    public OnButton fireDoubleButton;
    public OnButton turboButton;
    public OnButton trunkButton;
    /**
     * Keyed 0 to 2; the loops below look slots up by loop index, so the keys must stay contiguous
     * from 0.
     */
    public Map<Integer, Slot.WeaponSlot> guns = new LinkedHashMap<>();
    public int activeGun = 0;

    /**
     * Mutable shared colours; updateGunsAlpha overwrites their alpha with the opacity setting.
     */
    public final Color FRAME_DEFAULT = new Color(0.4f, 0.4f, 0.4f, 1f);
    public final Color FRAME_ACTIVE = new Color(0.99f, 0.99f, 0.99f, 1f);


    public Controls(Assets assets) {

        this.assets = assets;

        OrthographicCamera guiCam = new OrthographicCamera();
        viewport = new FitViewport(CS.UI.VIEWPORT_WIDTH, CS.UI.VIEWPORT_HEIGHT, guiCam);

        viewport.apply();
        stage = new Stage(viewport);
        guiCam.position.set(viewport.getWorldWidth() * 0.5f, viewport.getWorldHeight() * 0.5f, 0);

        Map<String, TextureRegion> imagesMap = assets.imagesMap;
        leftButton = new OnButton(imagesMap.get("controls/left"), OnButton.TYPE.ENTER);
        rightButton = new OnButton(imagesMap.get("controls/right"), OnButton.TYPE.ENTER);
        upButton = new OnButton(imagesMap.get("controls/up"), OnButton.TYPE.ENTER);
        fireButton = new OnButton(imagesMap.get("controls/fire"), OnButton.TYPE.ENTER);
        // Shares the fire image; it is on the stage only while the second fire button setting is
        // on.
        fireDoubleButton = new OnButton(imagesMap.get("controls/fire"), OnButton.TYPE.ENTER);

        turboButton = new OnButton(imagesMap.get("controls/turbo"), OnButton.TYPE.ENTER);
        trunkButton = new OnButton(imagesMap.get("controls/trunk"), OnButton.TYPE.ENTER);

        stage.addActor(leftButton);
        stage.addActor(rightButton);
        stage.addActor(upButton);
        stage.addActor(fireButton);

        if (Vars.IF.secondFireButtonOn) stage.addActor(fireDoubleButton);

        stage.addActor(turboButton);
        stage.addActor(trunkButton);

        Slot.WeaponSlot gun1 = makeGun(0);
        Slot.WeaponSlot gun2 = makeGun(1);
        Slot.WeaponSlot gun3 = makeGun(2);

        guns.put(0, gun1);
        guns.put(1, gun2);
        guns.put(2, gun3);

        // preScale runs once for each slot before the first layout pass.
        for (int i = 0; i < guns.size(); i++) {
            guns.get(i).preScale();
        }

        rescaleControls();
    }


    private Slot.WeaponSlot makeGun(int index) {
        Slot.WeaponSlot gun = new Slot.WeaponSlot(assets, index);
        // Slots in the controls drop the sell widget and start with the default frame colour.
        gun.sellWidget.remove();
        gun.frame.setColor(FRAME_DEFAULT);
        return gun;
    }


    public void update(float delta) {
        stage.act(delta);
    }

    public void draw() {
        stage.draw();
    }

    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    public void dispose() {
        stage.dispose();
    }


    public void rescaleControls() {

        updateButtonsAlpha();
        updateGunsAlpha();

        // Sizes follow the stage width. Example: width 800 and scaling 0.1 give h 80, gap 8 and
        // step gapS 88; left sits at x 0, right at 88, second fire at 176, up at 720 and fire at
        // 632, with turbo and trunk stacked 88 and 176 above up.
        float buttonScale = Vars.IF.controlsScaling;
        float w = stage.getWidth();
        float h = w * buttonScale;
        float gap = 0.01f * w;
        float gapS = h + gap;
        float pad = Vars.IF.controlsOffsetY * w;

        leftButton.setBounds(0f, pad, h, h);
        rightButton.setBounds(gapS, pad, h, h);
        upButton.setBounds(w - h, pad, h, h);

        fireButton.setBounds(upButton.getX() - gapS, pad, h, h);
        fireDoubleButton.setBounds(rightButton.getX() + gapS, pad, h, h);

        turboButton.setBounds(upButton.getX(), pad + gapS, h, h);
        trunkButton.setBounds(upButton.getX(), pad + gapS * 2, h, h);

        // Checked on every rescale, so toggling the setting adds or removes the second fire
        // button.
        if (Vars.IF.secondFireButtonOn) stage.addActor(fireDoubleButton);
        else fireDoubleButton.remove();

        // Slots stack upward from just above the button row; with h 80 and gap 8 the first sits at
        // pad + 84 and each next one 46 higher.
        float gunsPad = gap / 2 + h + pad;
        float gunSize = (h + gap * 1.5f) * 0.5f;
        float gX = 0.02f * w;

        for (int i = 0; i < guns.size(); i++) {
            Slot.WeaponSlot gun = guns.get(i);

            // At the default scaling this is 1 + 0.2 = 1.2; it scales both the slot and its 2%
            // left inset.
            float aS = buttonScale / Settings.FloatVal.CONTROLS_SCALING.defaultVal + 0.2f;

            gun.setBounds(gX * aS, gunsPad + gunSize * i, Slot.frameW, Slot.frameH);
            gun.rescale(aS);
        }
    }

    public Stage getStage() {
        return stage;
    }


    private void updateButtonsAlpha() {
        leftButton.getColor().a = Vars.IF.controlsOpacity;
        rightButton.getColor().a = Vars.IF.controlsOpacity;
        upButton.getColor().a = Vars.IF.controlsOpacity;

        fireButton.getColor().a = Vars.IF.controlsOpacity;
        fireDoubleButton.getColor().a = Vars.IF.controlsOpacity;

        turboButton.getColor().a = Vars.IF.controlsOpacity;
        trunkButton.getColor().a = Vars.IF.controlsOpacity;
    }

    /**
     * Applies the opacity setting to each part of every slot; the background keeps 70% of it and
     * the back image its own base alpha times it.
     */
    public void updateGunsAlpha() {
        for (int i = 0; i < guns.size(); i++) {
            Slot.WeaponSlot gun = guns.get(i);
            gun.frame.getColor().a = Vars.IF.controlsOpacity;

            gun.mainImage.getColor().a = Vars.IF.controlsOpacity;
            gun.background.getColor().a = Vars.IF.controlsOpacity * 0.7f;
            gun.backImage.getColor().a = Vars.IF.controlsOpacity * Slot.C_BACK_IMAGE.a;

            gun.labelMain.getColor().a = Vars.IF.controlsOpacity;
            gun.labelDelimiter.getColor().a = Vars.IF.controlsOpacity;
            gun.labelRs.getColor().a = Vars.IF.controlsOpacity;

            // Also writes the opacity into the shared frame colours, so frames recoloured with
            // them later keep it.
            FRAME_DEFAULT.a = Vars.IF.controlsOpacity;
            FRAME_ACTIVE.a = Vars.IF.controlsOpacity;
        }
    }
}
