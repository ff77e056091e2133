/*
 * Multiplies a player's jumpForceFactor by jumpFactor for a limited time, putting a jump icon
 * first among the player's render children and registering a HUD view. updateMod runs the timer
 * down to zero; at that point the mod is complete, and only once the factor is divided back and
 * both views removed. Each refreshMod adds a full duration to what remains.
 */
package com.torlevio.gg.ecs.modifiers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.systems.HUDSystem;

public class ModJumpUp extends Mod {

    private final float jumpFactor;
    private final float duration;
    private HUDSystem hudSystem;
    private boolean wentOut = false;

    public ModJumpUp(Entity entity, float jumpFactor, float duration) {
        super(entity, Type.JUMP_UP, false);
        this.jumpFactor = jumpFactor;
        this.duration = duration;
        time = duration;

        if (MM.PLAYER.has(entity)) {
            MM.PLAYER.get(entity).jumpForceFactor *= jumpFactor;
            RenderComp renderComp = MM.RENDER.get(entity);
            RenderComp.Child modView = new RenderComp.Child();
            // Inserted at index 0, so this icon comes first in the children's order.
            renderComp.children.insert(0, "jumpUp", modView);
            modView.textureRegion = Meat.gg.assets.imagesMap.get("jump_up");
            modView.localPos.set(Player.MOD_JUMP_UP_POSITION);
            modView.localRotation = 0;
            modView.texWidth = modView.textureRegion.getRegionWidth() * 0.015f * Player.sizeUnit;
            // Height uses 0.013 per pixel against 0.015 for width, so a 100 by 100 region with
            // sizeUnit 1 gives a 1.5 by 1.3 unit icon.
            modView.texHeight = modView.textureRegion.getRegionHeight() * 0.013f * Player.sizeUnit;
            modView.originX = modView.texWidth * 0.5f;
            modView.originY = modView.texHeight * 0.5f;
            hudSystem = Meat.engine.getSystem(HUDSystem.class);
            TextureRegion modImg = Meat.gg.assets.imagesMap.get("ui_mods/jump_up");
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
                    // Dividing by the same factor cancels the constructor's multiplication;
                    // jumpFactor must be non-zero for the value to come back.
                    MM.PLAYER.get(entity).jumpForceFactor /= jumpFactor;
                    RenderComp renderComp = MM.RENDER.get(entity);
                    if (renderComp.children.containsKey("jumpUp")) {
                        renderComp.children.removeKey("jumpUp");
                    }
                    hudSystem = Meat.engine.getSystem(HUDSystem.class);
                    hudSystem.removeModView(this);
                }
            }
        }
    }

    @Override
    public void refreshMod() {
        // This adds rather than resets: 2 s left with duration 5 becomes 7 s, so repeated
        // refreshes keep extending the effect.
        time += duration;
    }
}
