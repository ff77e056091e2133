/*
 * Builds a clock pickup that reacts to contact with a receiver whose flags equal 1. It asks the
 * player tool to take a CLOCK item, and only when that call returns a positive result does it mark
 * the pickup used, show a white melting label, play the pickup sound and remove the entity. Unlike
 * the boost pickup, it keeps the inherited components and only adds render, item and collision
 * components before preparing the animation.
 */
package com.torlevio.gg.ecs.entities.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.ItemComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.PlayerTool;

public class Clock extends ItemAbstract {
    private static final Vector2 SIZE = new Vector2(.2f, .2f);
    
    private ItemComp itemC;
    private RenderComp renderC;
    private CollisionComp collisionC;
    
    public Clock(Vector2 pos) {
        super(400, pos, SIZE);
        
        setRenderC();
        setItemC();
        setCollisionC();
        
        getEntity().add(renderC);
        getEntity().add(itemC);
        getEntity().add(collisionC);
        
        prepareAnimation();
    }
    
    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/clock");
        renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
        renderC.texHeight = SIZE.y + CS.RENDER.BORDER;
        renderC.originX = renderC.texWidth * .5f;
        renderC.originY = renderC.texHeight * .5f;
    }
    
    private void setItemC() {
        itemC = Builder.itemC();
        itemC.floatBag = ItemType.CLOCK.value;
    }
    
    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData data) {
                if (data.receiver.flags == 1) {
                    final ItemComp i = MM.ITEM.get(data.impactor);
                    // isUsed is checked first, so takeItem is not called again for a spent pickup.
                    // If takeItem returns zero or less, the clock stays in the world and can be
                    // tried again on a later contact.
                    if (!i.isUsed && PlayerTool.takeItem(ItemType.CLOCK) > 0) {
                        i.isUsed = true;
                        
                        // Passes -1 as the label amount, as the coin does, where the boost passes
                        // a numeric amount.
                        Factory.crMeltingLabel(data.impactor, renderC.textureRegion, 1.2f, Color.WHITE, -1);
                        AudioManager.playDistanceSound(Assets.Sounds.ITEM_TAKE.path, data.impactor);
                        Meat.engine.removeEntity(data.impactor);
                    }
                }
            }
        };
    }
}
