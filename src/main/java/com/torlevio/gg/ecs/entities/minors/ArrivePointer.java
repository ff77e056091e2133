/*
 * Builds an entity that sits at its parent's position and draws a red-tinted cog with two arrow
 * children, handing those arrows to an ArrivePointerScript. The constructor sets up the relation
 * and transform first, then creates the script before calling setRenderC, because setRenderC
 * passes both arrow children to that script and would hit a null script if run earlier. All four
 * components are attached to the entity in one call at the end.
 */
package com.torlevio.gg.ecs.entities.minors;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.ecs.scripts.ArrivePointerScript;
import com.torlevio.gg.tools.Factory;

public class ArrivePointer extends GameObject {
    /**
     * The entity this pointer is linked to: it is recorded as the parent in the relation
     * component, and its position is the pointer's starting position.
     */
    private final Entity parent;
    /**
     * Width and height of the cog texture before the border margin is added.
     */
    private final float diameter;

    private RelationComp relationC;
    private TransformComp transformC;
    private RenderComp renderC;

    private final ArrivePointerScript script;

    public ArrivePointer(final Entity parent, final float size) {
        this.parent = parent;
        diameter = size;

        setRelationC();
        setTransformC();

        script = new ArrivePointerScript();

        setRenderC();

        Factory.addComponentsToEntity(getEntity(), relationC, transformC, renderC, script);
    }

    private void setRelationC() {
        relationC = Builder.relationC();
        relationC.setParent(getEntity(), parent);
        relationC.relatable = new Relatable();
    }

    private void setTransformC() {
        transformC = Builder.transformC();
        // set copies the parent's coordinates into this transform's own vector, so moving the
        // parent later does not move this vector.
        transformC.pos.set(MM.TRANSFORM.get(parent).pos);
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get("platforms/cog");
        // This adds CS.RENDER.BORDER, about 0.033, to the diameter, e.g. 1.0 gives 1.0333.
        renderC.texWidth = diameter + CS.RENDER.BORDER;
        renderC.texHeight = diameter + CS.RENDER.BORDER;
        // Centring the origin makes the cog turn about its middle.
        renderC.originX = renderC.texWidth * 0.5f;
        renderC.originY = renderC.texHeight * 0.5f;
        renderC.setTint(0.96f, 0.17f, 0.2f, 0.6f);
        renderC.hasChildren = true;

        final RenderComp.Child inChild = new RenderComp.Child();
        renderC.children.put("inArrow", inChild);
        inChild.textureRegion = Meat.gg.assets.imagesMap.get("controls/up");
        inChild.localPos.set(0, 0);
        inChild.localRotation = 0;
        inChild.texWidth = 0.06f;
        inChild.texHeight = 0.3f;
        inChild.originX = inChild.texWidth * 0.5f;
        // Putting the origin at the arrow's top edge, (0.03, 0.3), makes the in-arrow rotate about
        // its tip end.
        inChild.originY = inChild.texHeight;

        final RenderComp.Child outChild = new RenderComp.Child();
        renderC.children.put("outArrow", outChild);
        outChild.textureRegion = Meat.gg.assets.imagesMap.get("controls/up");
        outChild.localPos.set(0, 0);
        outChild.localRotation = 0;
        outChild.texWidth = 0.06f;
        outChild.texHeight = 0.3f;
        outChild.originX = outChild.texWidth * 0.5f;
        // The origin lies 0.06 below the arrow's bottom edge (0.3 * 0.2), so the out-arrow swings
        // about a point just outside its base.
        outChild.originY = -outChild.texHeight * 0.2f;

        // The script receives the same Child objects that are stored in renderC.children.
        script.setInArrow(inChild);
        script.setOutArrow(outChild);
    }
}
