/*
 * Creates a jump-up pickup from ItemAbstract's shared body, health and state machine, adding a
 * sprite, a plain ItemComp and a collision callback. When the player touches it,
 * PlayerTool.takeItem is offered ItemType.JUMP_UP, and only an accepted pickup marks the item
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

public class JumpUp extends ItemAbstract {
    /**
     * A flat 0.3 by 0.18 box; the base class halves these for setAsBox.
     */
    private static final Vector2 SIZE = new Vector2(0.3F, 0.18F);
    private RenderComp renderC;
    private CollisionComp collisionC;
    private ItemComp itemC;

    public JumpUp(Vector2 position) {
        super(400, position, SIZE);
        setRenderC();
        setItemC();
        setCollisionC();
        // The order matters only in that prepareAnimation comes after every component is on the
        // entity.
        getEntity().add(renderC);
        getEntity().add(itemC);
        getEntity().add(collisionC);
        prepareAnimation();
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/jump_up");
        renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
        // The sprite is drawn taller than the body: 0.18 times 1.6 gives 0.288 before the padding.
        renderC.texHeight = (SIZE.y * 1.6F) + CS.RENDER.BORDER;
        renderC.originX = renderC.texWidth * .5F;
        renderC.originY = renderC.texHeight * .5F;
    }

    private void setItemC() {
        // Unlike Fuel and Health, floatBag is left at its builder default.
        itemC = Builder.itemC();
    }

    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData data) {
                // only the player picks items up
                if (data.receiver.flags == 1) {
                    ItemComp item = MM.ITEM.get(data.impactor);
                    // isUsed blocks a second pickup from contacts that arrive before the entity is
                    // removed.
                    if (!item.isUsed) {
                        // A result of zero or less refuses the pickup and leaves the item in the
                        // world for a later contact.
                        if (PlayerTool.takeItem(ItemType.JUMP_UP) > 0) {
                            item.isUsed = true;
                            Factory.crMeltingLabel(data.impactor, renderC.textureRegion, 1.6F, Color.WHITE, -1);
                            AudioManager.playDistanceSound(Assets.Sounds.ITEM_TAKE.path, data.impactor);
                            Meat.engine.removeEntity(data.impactor);
                        }
                    }
                }
            }
        };
    }
}
