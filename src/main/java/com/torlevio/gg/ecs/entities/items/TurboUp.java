/*
 * Creates a turbo-up pickup that works exactly like the speed-up item but requests
 * ItemType.TURBO_UP and uses its own texture. On a touch from a receiver whose flags equal 1, a
 * positive result from PlayerTool.takeItem marks it used, spawns a fading label, plays the pickup
 * sound and removes it. A zero or negative result leaves it untouched for another attempt.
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

public class TurboUp extends ItemAbstract {
  private static final Vector2 SIZE = new Vector2(0.3f, 0.18f);
  private RenderComp renderC;
  private ItemComp itemC;
  private CollisionComp collisionC;

  public TurboUp(Vector2 position) {
    // All components are attached in the constructor, so collisions are handled from the first
    // frame.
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
    renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/turbo_up");
    renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
    // The sprite is drawn 1.6 times taller than the collision box, with a small margin on both
    // axes and a centred origin.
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
          // The isUsed check stops a second touch within the same removal delay from granting the
          // item twice.
          if (!itemC.isUsed) {
            if (PlayerTool.takeItem(ItemType.TURBO_UP) > 0) {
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
