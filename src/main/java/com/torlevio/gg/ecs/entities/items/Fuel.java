/*
 * Creates a fuel pickup on top of ItemAbstract's body, health and state machine, adding a sprite,
 * an ItemComp tagged with ItemType.FUEL's value and a collision callback. Contact with the player
 * hands the fuel to PlayerTool.takeItem, and only an accepted pickup marks the item used, shows a
 * melting label, plays the take sound and removes the entity.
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

public class Fuel extends ItemAbstract {
    /**
     * 0.3 by 0.3 world units; the base class halves it for the Box2D box.
     */
    private static final Vector2 SIZE = new Vector2(0.3F, 0.3F);
    private RenderComp renderC;
    private CollisionComp collisionC;
    private ItemComp itemC;

    public Fuel(Vector2 position) {
        super(400, position, SIZE);
        setRenderC();
        setItemC();
        setCollisionC();
        // These components are added after super has attached the shared ones, and
        // prepareAnimation runs last, once the entity holds all of them.
        getEntity().add(renderC);
        getEntity().add(itemC);
        getEntity().add(collisionC);
        prepareAnimation();
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/fuel");
        renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
        renderC.texHeight = SIZE.y + CS.RENDER.BORDER;
        renderC.originX = renderC.texWidth * .5F;
        renderC.originY = renderC.texHeight * .5F;
    }

    private void setItemC() {
        itemC = Builder.itemC();
        itemC.floatBag = ItemType.FUEL.value;
    }

    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData data) {
                // only the player picks items up
                if (data.receiver.flags == 1) {
                    // Reads the ItemComp of the impactor, the same entity that is later labelled
                    // and removed.
                    ItemComp item = MM.ITEM.get(data.impactor);
                    // isUsed stops a second contact that arrives before removal from taking the
                    // fuel twice.
                    if (!item.isUsed) {
                        // When takeItem returns zero or less the pickup is refused and the fuel
                        // stays in the world unchanged, so a later contact can try again.
                        if (PlayerTool.takeItem(ItemType.FUEL) > 0) {
                            item.isUsed = true;
                            Factory.crMeltingLabel(data.impactor, renderC.textureRegion, 1.8F, Color.WHITE, -1);
                            AudioManager.playDistanceSound(Assets.Sounds.ITEM_TAKE.path, data.impactor);
                            Meat.engine.removeEntity(data.impactor);
                        }
                    }
                }
            }
        };
    }
}
