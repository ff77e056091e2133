/*
 * Boosts a player for duration seconds by multiplying wheelSpeedFactor by speedFactor and
 * maxWheelTorque by a fixed 1.05. It also puts a speed-up icon first among the render children and
 * registers a HUDSystem view. At the first update where the countdown reaches zero, the mod
 * completes, divides both values back and removes both views, and wentOut keeps this from
 * happening twice. refreshMod extends the remaining time by a full duration.
 */
package com.torlevio.gg.ecs.modifiers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.systems.HUDSystem;

public class ModSpeedUp extends Mod {

    private final float speedFactor;
    private final float duration;
    private HUDSystem hudSystem;
    private boolean wentOut = false;

    /**
     * Fixed torque multiplier applied with every speed-up, whatever speedFactor is. Two active
     * speed-ups raise torque by 1.05 squared, about 1.1025.
     */
    private static final float TORQUE_FACTOR = 1.05f;

    public ModSpeedUp(Entity entity, float speedFactor, float duration) {
        super(entity, Type.SPEED_UP, false);
        this.speedFactor = speedFactor;
        this.duration = duration;
        time = duration;

        if (MM.PLAYER.has(entity)) {
            MM.PLAYER.get(entity).wheelSpeedFactor *= speedFactor;

            MM.PLAYER.get(entity).maxWheelTorque *= TORQUE_FACTOR;

            RenderComp renderComp = MM.RENDER.get(entity);
            RenderComp.Child modView = new RenderComp.Child();
            renderComp.children.insert(0, "speedUp", modView);
            modView.textureRegion = Meat.gg.assets.imagesMap.get("speed_up");
            modView.localPos.set(Player.MOD_SPEED_POSITION);
            modView.localRotation = 0;
            // Both sides scale at 0.016 per pixel, so a 50 pixel wide region with sizeUnit 2 gives
            // an icon 1.6 units wide.
            modView.texWidth = modView.textureRegion.getRegionWidth() * 0.016f * Player.sizeUnit;
            modView.texHeight = modView.textureRegion.getRegionHeight() * 0.016f * Player.sizeUnit;
            modView.originX = modView.texWidth * 0.5f;
            modView.originY = modView.texHeight * 0.5f;
            hudSystem = Meat.engine.getSystem(HUDSystem.class);
            TextureRegion modImg = Meat.gg.assets.imagesMap.get("ui_mods/speed_up");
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
                    MM.PLAYER.get(entity).wheelSpeedFactor /= speedFactor;

                    // Divided by the same 1.05 it was multiplied by, which removes only this mod's
                    // share while other speed-ups stay active.
                    MM.PLAYER.get(entity).maxWheelTorque /= TORQUE_FACTOR;

                    RenderComp renderComp = MM.RENDER.get(entity);
                    if (renderComp.children.containsKey("speedUp")) {
                        renderComp.children.removeKey("speedUp");
                    }
                    hudSystem = Meat.engine.getSystem(HUDSystem.class);
                    hudSystem.removeModView(this);
                }
            }
        }
    }

    @Override
    public void refreshMod() {
        // This extends instead of resetting: 1 s left with duration 3 gives 4 s.
        time += duration;
    }
}
