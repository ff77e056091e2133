/*
 * Creates a speed-up pickup that is consumed only when the player side can take it. A touch from a
 * receiver whose flags equal 1 asks PlayerTool.takeItem for SPEED_UP; a positive result marks the
 * item used, shows a fading label with its texture, plays the pickup sound and removes the entity.
 * Otherwise the item stays in place and can be tried again on a later touch.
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

public class SpeedUp extends ItemAbstract {
  private static final Vector2 SIZE = new Vector2(0.3f, 0.18f);
  private RenderComp renderC;
  private ItemComp itemC;
  private CollisionComp collisionC;

  public SpeedUp(Vector2 position) {
    // Unlike Key, render, item and collision components are attached straight away, so the pickup
    // is live from construction.
    super(400, position, SIZE);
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
    renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/speed_up");
    renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
    // The drawn height is 1.6 times the body height plus a small margin, so the sprite extends
    // beyond the collider vertically.
    renderC.texHeight = SIZE.y * 1.6f + CS.RENDER.BORDER;
    renderC.originX = renderC.texWidth * .5f;
    renderC.originY = renderC.texHeight * .5f;
  }

  private void setItemC() {
    itemC = Builder.itemC();
  }

  private void setCollisionC() {
    collisionC = Builder.collisionC();
    collisionC.collidable = new Collidable() {
      @Override
      public void onCollisionEnter(CollisionData data) {
        if (data.receiver.flags == 1) {
          ItemComp itemC = MM.ITEM.get(data.impactor);
          if (!itemC.isUsed) {
            // isUsed is set only after takeItem returns a positive value, so a refused pickup
            // leaves the item collectable later.
            if (PlayerTool.takeItem(ItemType.SPEED_UP) > 0) {
              itemC.isUsed = true;
              Factory.crMeltingLabel(data.impactor, renderC.textureRegion, 1.6f, Color.WHITE, -1);
              AudioManager.playDistanceSound(Assets.Sounds.ITEM_TAKE.path, data.impactor);
              Meat.engine.removeEntity(data.impactor);
            }
          }
        }
      }
    };
  }
}
