package com.torlevio.gg.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Vars;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.components.WeaponComp;
import com.torlevio.gg.ecs.MM;

/**
 * Fire, jump and turbo meters: a thin bar across the bottom of each control button, drawn after the
 * HUD stage. The HUD stage shares the controls' viewport, so button coordinates can be used as they
 * are. Each bar shows the charge in CHARGE colour, or the cooldown still to run out in COOL colour.
 */
public class Meters implements Disposable {

    private static final Color TRACK = new Color(0.5f, 0.5f, 0.5f, 0.4f);
    private static final Color CHARGE = CS.COLORS.THEME_YELLOW;
    private static final Color COOL = new Color(1f, 1f, 1f, 0.35f);
    /** Bar height: half of the UI bar height. */
    private static final float BAR_H = CS.UI.BAR_H * 0.5f;

    private final Stage stage;
    private final PlayerComp playerC;
    private final WeaponComp weaponC;
    private final ShapeRenderer renderer = new ShapeRenderer();
    private final Color color = new Color();

    private boolean fireOn, jumpOn, turboOn;

    public Meters(Stage stage, Entity player) {
        this.stage = stage;
        playerC = MM.PLAYER.get(player);
        weaponC = MM.WEAPON.get(player);
        updateVisibility();
    }

    /** Re-reads the meter options; call after they change. */
    public void updateVisibility() {
        fireOn = Vars.IF.fireOn;
        jumpOn = Vars.IF.jumpOn;
        turboOn = Vars.IF.turboOn;
    }

    /** Call every frame after the HUD stage is drawn. */
    public void drawMeters() {
        if (!fireOn && !jumpOn && !turboOn) return;
        Controls controls = Meat.controls;

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        renderer.setProjectionMatrix(stage.getCamera().combined);
        renderer.begin(ShapeRenderer.ShapeType.Filled);

        if (fireOn) {
            // While the gun cools down (or reloads) fireFactor cannot rise, so the cooldown is shown.
            boolean ready = weaponC.isActive || weaponC.spec == null || weaponC.spec.gunCoolDown <= 0;
            float value = ready ? playerC.fireFactor : 1f - weaponC.time / weaponC.spec.gunCoolDown;
            drawBar(controls.fireButton, value, ready ? CHARGE : COOL);
            // The second fire button charges the same fireFactor.
            if (controls.fireDoubleButton.hasParent()) drawBar(controls.fireDoubleButton, value, ready ? CHARGE : COOL);
        }
        if (jumpOn) {
            if (playerC.jumpCoolDown > 0)
                drawBar(controls.upButton, 1f - playerC.jumpCoolDown / CS.PLAYER.JUMP_COOL_DOWN, COOL);
            else
                drawBar(controls.upButton, playerC.jumpChargeTime / CS.PLAYER.JUMP_CHARGE_TIME, CHARGE);
        }
        if (turboOn) {
            // In turbo the bar drains with the boost time; afterwards it refills with the cooldown.
            if (playerC.inTurbo)
                drawBar(controls.turboButton, playerC.turboTime / CS.PLAYER.TURBO_MAX_TIME, CHARGE);
            else
                drawBar(controls.turboButton, 1f - playerC.turboCoolDown / CS.PLAYER.TURBO_COOL_DOWN, COOL);
        }

        renderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /** Grey track plus a fill of value (0..1), inset over the bottom of the button. */
    private void drawBar(Actor button, float value, Color fill) {
        float x = button.getX() + button.getWidth() * 0.15f,
            y = button.getY() + button.getHeight() * 0.08f,
            w = button.getWidth() * 0.7f;
        float alpha = Vars.IF.controlsOpacity;
        renderer.setColor(color.set(TRACK).mul(1f, 1f, 1f, alpha));
        renderer.rect(x, y, w, BAR_H);
        renderer.setColor(color.set(fill).mul(1f, 1f, 1f, alpha));
        renderer.rect(x, y, w * MathUtils.clamp(value, 0f, 1f), BAR_H);
    }

    @Override
    public void dispose() {
        renderer.dispose();
    }
}
