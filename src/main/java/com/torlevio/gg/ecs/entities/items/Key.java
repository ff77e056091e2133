/*
 * Builds a collectable key entity whose components are attached in stages through a small state
 * machine. The constructor fits the physics body, prepares render, item and collision components
 * without attaching them, strips several components inherited from ItemAbstract and installs its
 * own FSMComp and a KeyScript. On its first updates the FSM moves AWAKE to START to LIVE; START
 * stores the entity found by flag 500 in the script's keysCollector and calls the script's
 * laterAddComponents. Once the collision component is attached, a touch from a receiver whose
 * flags equal 1 marks the key used, notifies the collector if one exists, and removes the key.
 */
package com.torlevio.gg.ecs.entities.items;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.ItemComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.scripts.KeyScript;
import com.torlevio.gg.ecs.scripts.KeysCollectorScript;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.EntitiesTool;
import com.torlevio.gg.tools.Factory;

/**
 * Key item picked up by the player. On pickup it notifies the {@link KeysCollectorScript} it is associated with.
 */
public class Key extends ItemAbstract {
  private static final Vector2 SIZE = new Vector2(0.28f, 0.085f);
  private RenderComp renderC;
  private ItemComp itemC;
  private CollisionComp collisionC;
  private FSMComp fsmC;

  /**
   * The build order matters: changePhysicsC edits the body that ItemAbstract already created, and
   * setFsmC needs getEntity() to exist before it can bind the state machine to it.
   */
  public Key(Vector2 position) {
    super(410, position, SIZE);

    changePhysicsC();
    setRenderC();
    setItemC();
    setCollisionC();
    setFsmC();

    KeyScript script = new KeyScript(this);

    // Remove comps we inherited from ItemAbstract.
    // FSM is set at the very beginning, the other comps are added later from the START state.
    getEntity().remove(MaterialComp.class);
    // The removals must come before the add below, because Ashley removes components by class and
    // would otherwise drop the new fsmC as well.
    getEntity().remove(HealthComp.class);
    getEntity().remove(FSMComp.class);
    getEntity().remove(FactionComp.class);

    getEntity().add(fsmC);
    getEntity().add(script);
  }

  /**
   * Adds the render, item and collision comps to the entity.
   */
  public void laterAddComponents() {
    // Until this runs, the entity has no CollisionComp, so the pickup handler is not installed and
    // the key cannot be collected.
    getEntity().add(renderC);
    getEntity().add(itemC);
    getEntity().add(collisionC);
  }

  private void changePhysicsC() {
    // Replaces the collision filter and density on the first fixture only; any other fixtures keep
    // their settings.
    Filter filter = new Filter();
    filter.categoryBits = CS.MASK.ITEM;
    filter.maskBits = 527;
    physicsC.body.getFixtureList().first().setFilterData(filter);
    physicsC.body.getFixtureList().first().setDensity(1.5f);
    physicsC.body.resetMassData();
  }

  private void setRenderC() {
    renderC = Builder.renderC();
    renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/key");
    // The texture is drawn slightly larger than the body on each axis, and the origin sits at its
    // centre so rotation pivots about the middle.
    renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
    renderC.texHeight = SIZE.y + CS.RENDER.BORDER;
    renderC.originX = renderC.texWidth * .5f;
    renderC.originY = renderC.texHeight * .5f;
  }

  private void setItemC() {
    itemC = Builder.itemC();
  }

  private void setFsmC() {
    fsmC = Builder.fsmC();
    fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), KeyFSM.AWAKE);
  }

  private void setCollisionC() {
    collisionC = Builder.collisionC();
    // Here data.impactor is the key entity itself: its ItemComp, KeyScript and removal all come
    // from it, while the receiver is whatever touched it.
    collisionC.collidable = new Collidable() {
      @Override
      public void onCollisionEnter(CollisionData data) {
        if (data.receiver.flags == 1) {
          ItemComp itemC = MM.ITEM.get(data.impactor);
          if (!itemC.isUsed) {
            itemC.isUsed = true; // Prevents collecting the same key twice.

            KeyScript script = MM.getComp(KeyScript.class, data.impactor);
            // keysCollector stays null when no entity carried flag 500 at START, and then the
            // pickup only removes the key.
            if (script.keysCollector != null) {
              // find ref and notify
              MM.getComp(KeysCollectorScript.class, script.keysCollector).pickupKey();
            }

            // The label reuses this Key instance's texture region, captured by the anonymous
            // class.
            Factory.crMeltingLabel(data.impactor, renderC.textureRegion, 1.7f, Color.WHITE, -1);
            AudioManager.playDistanceSound(Assets.Sounds.ITEM_TAKE_KEY.path, data.impactor);

            Meat.engine.removeEntity(data.impactor);
          }
        }
      }
    };
  }

  private enum KeyFSM implements State<Entity> {
    /**
     * AWAKE does no work itself; it only delays START to the next update.
     */
    AWAKE {
      @Override
      public void update(Entity entity) {
        MM.FSM.get(entity).stateMachine.changeState(START);
      }
    },
    START {
      @Override
      public void update(Entity entity) {
        KeyScript script = MM.getComp(KeyScript.class, entity);
        script.keysCollector = EntitiesTool.findEntityByFlag(500);
        script.laterAddComponents();

        MM.FSM.get(entity).stateMachine.changeState(LIVE);
      }
    },
    /**
     * LIVE and the shared enter, exit and onMessage bodies do nothing; onMessage returning false
     * means no telegram is ever handled.
     */
    LIVE {

    };

    @Override
    public void enter(Entity entity) {

    }

    @Override
    public void update(Entity entity) {

    }

    @Override
    public void exit(Entity entity) {

    }

    @Override
    public boolean onMessage(Entity entity, Telegram telegram) {
      return false;
    }
  }
}
