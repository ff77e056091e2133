/*
 * Builds one non-rotating background entity when constructed. It has a transform at the given
 * point with depth -10, and a render component that shows the given texture region with an
 * optional tint and a padded size. It also gets the background marker component from RenderSystem.
 * The three setters fill the fields, and only then are all the components attached to the entity
 * in one call.
 */
package com.torlevio.gg.ecs.entities.parallax;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torlevio.gg.CS;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.systems.RenderSystem;
import com.torlevio.gg.tools.Factory;

// BACKGROUND - фон уровня
public class Background extends GameObject {
    private TransformComp transformC;
    private RenderComp renderC;
    private RenderSystem.BG_Comp renderBG_C;

    public Background(float x, float y, float w, float h,
                      final TextureRegion textureRegion, final Color color) {

        super(302);
        setTransformC(x, y);
        setRenderC(w, h, textureRegion, color);
        setRenderBG_C();

        // This call runs last because the three fields stay null until the setters above have
        // filled them.
        Factory.addComponentsToEntity(getEntity(), transformC, renderC, renderBG_C);
    }

    private void setTransformC(float x, float y) {
        transformC = Builder.transformC();
        transformC.pos.set(x, y);
        transformC.z = -10;             // для этого фона отдельный z = -10
    }

    private void setRenderC(float w, float h, final TextureRegion textureRegion, final Color color) {
        renderC = Builder.renderC();
        renderC.textureRegion = textureRegion;

        // A null color leaves the render component's tint as Builder created it.
        if (color != null) {
            renderC.setTint(color);
        }

        renderC.isVisible = true;
        renderC.canRotate = false;

        // *** к размерам добавляем небольшой запас
        renderC.texWidth = w + CS.RENDER.BORDER;
        renderC.texHeight = h + CS.RENDER.BORDER;

        // The origin is half of the padded size, so it sits at the centre of the drawn rectangle,
        // border included.
        renderC.originX = renderC.texWidth * 0.5f;
        renderC.originY = renderC.texHeight * 0.5f;
    }

    private void setRenderBG_C() {
        renderBG_C = RenderSystem.bg_C();
    }
}
