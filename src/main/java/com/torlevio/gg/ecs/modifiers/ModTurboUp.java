/*
 * Raises a player's turboForceFactor by turboFactor for a limited time, with a turbo icon first
 * among the render children and a HUDSystem mod view. The constructor applies the change and the
 * views, and updateMod counts time down. When time reaches zero the mod is marked complete, and
 * only the first time the factor is divided back and both views removed. refreshMod adds another
 * full duration.
 */
package com.torlevio.gg.ecs.modifiers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.systems.HUDSystem;

public class ModTurboUp extends Mod {

    private final float turboFactor;
    private final float duration;
    private HUDSystem hudSystem;
    private boolean wentOut = false;

    public ModTurboUp(Entity entity, float turboFactor, float duration) {
        super(entity, Type.TURBO_UP, false);
        this.turboFactor = turboFactor;
        this.duration = duration;
        // time holds the seconds left and counts down, unlike the damage mods, which count up
        // toward a cool-down.
        time = duration;

        if (MM.PLAYER.has(entity)) {
            MM.PLAYER.get(entity).turboForceFactor *= turboFactor;
            RenderComp renderComp = MM.RENDER.get(entity);
            RenderComp.Child modView = new RenderComp.Child();
            renderComp.children.insert(0, "turboUp", modView);
            modView.textureRegion = Meat.gg.assets.imagesMap.get("turbo_up");
            modView.localPos.set(Player.MOD_TURBO_UP_POSITION);
            modView.localRotation = 0;
            modView.texWidth = modView.textureRegion.getRegionWidth() * 0.016f * Player.sizeUnit;
            modView.texHeight = modView.textureRegion.getRegionHeight() * 0.016f * Player.sizeUnit;
            modView.originX = modView.texWidth * 0.5f;
            modView.originY = modView.texHeight * 0.5f;
            hudSystem = Meat.engine.getSystem(HUDSystem.class);
            TextureRegion modImg = Meat.gg.assets.imagesMap.get("ui_mods/turbo_up");
            hudSystem.addModView(this, modImg);
        }
    }

    @Override
    public void updateMod(float delta) {
        time -= delta;
        if (time <= 0) {
            setComplete(true);
            // setComplete runs on every expired update, but the undo below is gated by wentOut, so
            // the factor is never divided twice.
            if (!wentOut) {
                wentOut = true;
                if (MM.PLAYER.has(entity)) {
                    MM.PLAYER.get(entity).turboForceFactor /= turboFactor;
                    RenderComp renderComp = MM.RENDER.get(entity);
                    if (renderComp.children.containsKey("turboUp")) {
                        renderComp.children.removeKey("turboUp");
                    }
                    hudSystem = Meat.engine.getSystem(HUDSystem.class);
                    hudSystem.removeModView(this);
                }
            }
        }
    }

    @Override
    public void refreshMod() {
        // Added to whatever remains, so refreshing with 0.5 s left and duration 6 gives 6.5 s.
        time += duration;
    }
}
