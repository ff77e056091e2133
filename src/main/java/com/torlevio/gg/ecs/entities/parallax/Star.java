/*
 * Builds one background star entity from sprite data. It gets a transform copied from the sprite's
 * position and rotation at depth -9, a render component sized from the sprite plus the border
 * padding, and the background marker component, all attached together in the constructor. Unlike
 * the background, stars keep their rotation, and they have no bounding box or state machine.
 */
package com.torlevio.gg.ecs.entities.parallax;

import com.torlevio.gg.CS;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.pojos.SpriteData;
import com.torlevio.gg.systems.RenderSystem;
import com.torlevio.gg.tools.Factory;

// STAR - звезда фона на карте
public class Star extends GameObject {
    private final SpriteData sprite;
    private TransformComp transformC;
    private RenderComp renderC;
    private RenderSystem.BG_Comp bg_C;

    public Star(final SpriteData spriteData) {
        super(302);
        sprite = spriteData;

        setTransformC();
        setRenderC();
        setBG_C();
        // This call runs last because the fields are only filled by the setters above.
        Factory.addComponentsToEntity(getEntity(), transformC, renderC, bg_C);
    }

    private void setTransformC() {
        transformC = Builder.transformC();
        transformC.pos.set(sprite.position);
        transformC.setRotation(sprite.rotation);
        transformC.z = -9;        // указываем, что этот object - повыше фона
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = sprite.region;

        if (sprite.color != null) renderC.setTint(sprite.color);

        renderC.isVisible = true;
        renderC.canRotate = true;                     // stars могут отличаться по rotation

        renderC.texWidth = sprite.size.x + CS.RENDER.BORDER;
        renderC.texHeight = sprite.size.y + CS.RENDER.BORDER;

        // The origin is the centre of the padded rectangle, so the sprite's rotation pivots around
        // its middle.
        renderC.originX = renderC.texWidth * 0.5f;
        renderC.originY = renderC.texHeight * 0.5f;
    }

    private void setBG_C() { bg_C = RenderSystem.bg_C(); }
}
