/*
 * Creates a health pickup from ItemAbstract's shared body, health and state machine, adding a
 * sprite, an ItemComp tagged with ItemType.HEALTH's value and a collision callback. On contact
 * with the player the item is offered to PlayerTool.takeItem; only a positive result marks it
 * used, shows a melting label, plays the take sound and removes the entity.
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

public class Health extends ItemAbstract {
    /**
     * The smallest pickup here, 0.2 by 0.2 world units, halved by the base class for the Box2D
     * box.
     */
    private static final Vector2 SIZE = new Vector2(0.2F, 0.2F);
    private RenderComp renderC;
    private CollisionComp collisionC;
    private ItemComp itemC;

    public Health(Vector2 position) {
        super(400, position, SIZE);
        setRenderC();
        setItemC();
        setCollisionC();
        // Added after the base components, with prepareAnimation kept last so it acts on the
        // complete entity.
        getEntity().add(renderC);
        getEntity().add(itemC);
        getEntity().add(collisionC);
        prepareAnimation();
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/health");
        renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
        renderC.texHeight = SIZE.y + CS.RENDER.BORDER;
        renderC.originX = renderC.texWidth * .5F;
        renderC.originY = renderC.texHeight * .5F;
    }

    private void setItemC() {
        itemC = Builder.itemC();
        // floatBag carries the ItemType value as a float on the item component.
        itemC.floatBag = ItemType.HEALTH.value;
    }

    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData data) {
                // only the player picks items up
                if (data.receiver.flags == 1) {
                    ItemComp item = MM.ITEM.get(data.impactor);
                    // The isUsed flag keeps repeated contacts before removal from applying the
                    // pickup more than once.
                    if (!item.isUsed) {
                        // If takeItem gives zero or less, nothing changes and the pickup can be
                        // tried again on a later contact.
                        if (PlayerTool.takeItem(ItemType.HEALTH) > 0) {
                            item.isUsed = true;
                            Factory.crMeltingLabel(data.impactor, renderC.textureRegion, 1.2F, Color.WHITE, -1);
                            AudioManager.playDistanceSound(Assets.Sounds.ITEM_TAKE.path, data.impactor);
                            Meat.engine.removeEntity(data.impactor);
                        }
                    }
                }
            }
        };
    }
}
