/*
 * Slows a player by multiplying wheelSpeedFactor by speedFactor for duration seconds, with a
 * speed-down icon among the render children and a matching HUDSystem view. updateMod counts the
 * remaining time down. The first update that reaches zero completes the mod and reverses the
 * factor and the views; later updates only mark it complete again. refreshMod restores the full
 * duration.
 */
package com.torlevio.gg.ecs.modifiers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.systems.HUDSystem;

public class ModSpeedDown extends Mod {

    private final float speedFactor;
    private final float duration;
    private HUDSystem hudSystem;
    private boolean wentOut = false;

    public ModSpeedDown(Entity entity, float speedFactor, float duration) {
        super(entity, Type.SPEED_DOWN, false);
        this.speedFactor = speedFactor;
        this.duration = duration;
        time = duration;

        if (MM.PLAYER.has(entity)) {
            MM.PLAYER.get(entity).wheelSpeedFactor *= speedFactor;
            RenderComp renderComp = MM.RENDER.get(entity);
            RenderComp.Child modView = new RenderComp.Child();
            // Stored under the key "speedDown", which updateMod uses to find and remove the icon.
            renderComp.children.put("speedDown", modView);
            modView.textureRegion = Meat.gg.assets.imagesMap.get("speed_down");
            modView.localPos.set(Player.MOD_SPEED_POSITION);
            modView.localRotation = 0;
            // Scaled at 0.011 by 0.01 per pixel, so a 200 by 100 region with sizeUnit 1 gives a
            // 2.2 by 1.0 unit icon.
            modView.texWidth = modView.textureRegion.getRegionWidth() * 0.011f * Player.sizeUnit;
            modView.texHeight = modView.textureRegion.getRegionHeight() * 0.01f * Player.sizeUnit;
            modView.originX = modView.texWidth * 0.5f;
            modView.originY = modView.texHeight * 0.5f;
            hudSystem = Meat.engine.getSystem(HUDSystem.class);
            TextureRegion modImg = Meat.gg.assets.imagesMap.get("ui_mods/speed_down");
            hudSystem.addModView(this, modImg);
        }
    }

    @Override
    public void updateMod(float delta) {
        time -= delta;
        if (time <= 0) {
            setComplete(true);
            if (!wentOut) {
                wentOut = true;
                if (MM.PLAYER.has(entity)) {
                    // If the entity no longer has a player component at expiry, none of the undo
                    // steps run.
                    MM.PLAYER.get(entity).wheelSpeedFactor /= speedFactor;
                    RenderComp renderComp = MM.RENDER.get(entity);
                    if (renderComp.children.containsKey("speedDown")) {
                        renderComp.children.removeKey("speedDown");
                    }
                    hudSystem = Meat.engine.getSystem(HUDSystem.class);
                    hudSystem.removeModView(this);
                }
            }
        }
    }

    @Override
    public void refreshMod() {
        // With 0.5 s left and duration 4, refresh sets time to 4, not 4.5.
        time = duration;
    }
}
