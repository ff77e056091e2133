/*
 * Multiplies a player's jumpForceFactor by jumpFactor for duration seconds, showing an icon among
 * the player's render children and a HUDSystem view meanwhile. The constructor applies every
 * change at once, and updateMod counts time down. The first update that reaches zero or below
 * marks the mod complete and undoes each change. refreshMod restarts the countdown, and an entity
 * without a player component gets only the timer.
 */
package com.torlevio.gg.ecs.modifiers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.systems.HUDSystem;

public class ModJumpDown extends Mod {

    private final float jumpFactor;
    private final float duration;
    private HUDSystem hudSystem;
    /**
     * Guards the undo so it runs only once, even though every later updateMod still sees time at
     * or below zero.
     */
    private boolean wentOut = false;

    public ModJumpDown(Entity entity, float jumpFactor, float duration) {
        super(entity, Type.JUMP_DOWN, false);
        this.jumpFactor = jumpFactor;
        this.duration = duration;
        time = duration;

        if (MM.PLAYER.has(entity)) {
            // Multiplying now and dividing at expiry lets mods stack. A factor of 1.0 times 0.5
            // twice gives 0.25, and each expiry divides by 0.5 again to get back to 1.0.
            MM.PLAYER.get(entity).jumpForceFactor *= jumpFactor;
            RenderComp renderComp = MM.RENDER.get(entity);
            RenderComp.Child modView = new RenderComp.Child();
            renderComp.children.put("jumpDown", modView);
            modView.textureRegion = Meat.gg.assets.imagesMap.get("jump_down");
            modView.localPos.set(Player.MOD_JUMP_DOWN_POSITION);
            modView.localRotation = 0;
            // The icon size is scaled from the texture's pixel size by Player.sizeUnit.
            modView.texWidth = modView.textureRegion.getRegionWidth() * 0.015f * Player.sizeUnit;
            // A 100 pixel tall region with sizeUnit 1 gives an icon 1.6 units tall.
            modView.texHeight = modView.textureRegion.getRegionHeight() * 0.016f * Player.sizeUnit;
            modView.originX = modView.texWidth * 0.5f;
            modView.originY = modView.texHeight * 0.5f;
            hudSystem = Meat.engine.getSystem(HUDSystem.class);
            TextureRegion modImg = Meat.gg.assets.imagesMap.get("ui_mods/jump_down");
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
                    MM.PLAYER.get(entity).jumpForceFactor /= jumpFactor;
                    RenderComp renderComp = MM.RENDER.get(entity);
                    if (renderComp.children.containsKey("jumpDown")) {
                        renderComp.children.removeKey("jumpDown");
                    }
                    // The system is fetched again here instead of relying on the field set in the
                    // constructor.
                    hudSystem = Meat.engine.getSystem(HUDSystem.class);
                    hudSystem.removeModView(this);
                }
            }
        }
    }

    @Override
    public void refreshMod() {
        // This resets rather than adds: 1 s left with duration 5 becomes 5, not 6. The complete
        // flag and any already undone factor are left as they are.
        time = duration;
    }
}
