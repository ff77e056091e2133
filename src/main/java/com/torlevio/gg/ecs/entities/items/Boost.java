/*
 * Builds a pickup entity that, on contact with a receiver whose flags equal 1, raises either the
 * receiver's maximum health or its player maximum fuel, then shows a melting label, plays a sound
 * and removes itself. The constructor lets the base item set position and body, strips the
 * inherited FSM and health components, and adds its own render, item, health, FSM and collision
 * components before preparing the animation. Which stat is raised is drawn at random once, at
 * construction, and stored in the item component. The collision handler reads that choice back
 * from the impactor's item component.
 */
package com.torlevio.gg.ecs.entities.items;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.ItemComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.fsm.BoostFSM;
import com.torlevio.gg.systems.HUDSystem;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.UITool;

public class Boost extends ItemAbstract {
    public static final Color COLOR_HEALTH = new Color(1, .5f, .5f, 1);
    public static final Color COLOR_ENERGY = new Color(.4f, .6f, 1, 1);
    
    private static final Vector2 SIZE = new Vector2(.2f, .2f);
    
    private HealthComp healthC;
    private ItemComp itemC;
    private RenderComp renderC;
    private FSMComp fsmC;
    private CollisionComp collisionC;
    
    public Boost(Vector2 pos) {
        super(400, pos, SIZE);
        
        // replaced by own components below
        getEntity().remove(FSMComp.class);
        getEntity().remove(HealthComp.class);
        
        setRenderC();
        setItemC();
        setHealthC();
        setFsmC();
        setCollisionC();
        
        getEntity().add(renderC);
        getEntity().add(itemC);
        getEntity().add(healthC);
        getEntity().add(fsmC);
        getEntity().add(collisionC);
        
        prepareAnimation();
    }
    
    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/boost");
        renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
        renderC.texHeight = SIZE.y + CS.RENDER.BORDER;
        renderC.originX = renderC.texWidth * .5f;
        renderC.originY = renderC.texHeight * .5f;
    }
    
    private void setItemC() {
        itemC = Builder.itemC();
        // In the collision handler below, true picks the health boost and false picks the energy
        // boost.
        itemC.boolBag = MathUtils.randomBoolean();
    }
    
    private void setHealthC() {
        healthC = Builder.healthC();
        healthC.value = 25f;
        healthC.maxValue = 25f;
        healthC.damageable = new Damageable() {
            @Override
            public void onDie() {
                // This check stops repeated death callbacks from re-entering DIE, which
                // changeState would otherwise exit and enter again.
                if (MM.FSM.get(Boost.this.getEntity()).stateMachine.getCurrentState() != BoostFSM.DIE) {
                    MM.FSM.get(Boost.this.getEntity()).stateMachine.changeState(BoostFSM.DIE);
                }
            }
        };
    }
    
    private void setFsmC() {
        fsmC = Builder.fsmC();
        // Starts in START and passes no global state.
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), BoostFSM.START, null);
    }
    
    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData data) {
                if (data.receiver.flags == 1) {
                    final ItemComp i = MM.ITEM.get(data.impactor);
                    // isUsed makes the pickup apply only once, even if another contact is reported
                    // before the entity is actually removed.
                    if (!i.isUsed) {
                        i.isUsed = true;
                        
                        Color color;
                        int amount;
                        if (i.boolBag) {
                            // Only the maximum grows here; the current health value is left
                            // unchanged.
                            MM.HEALTH.get(data.receiver).maxValue += CS.ITEM.BOOST_HEALTH_VALUE;
                            color = COLOR_HEALTH;
                            amount = 10;
                            UITool.lightenStats(Meat.engine.getSystem(HUDSystem.class).vitals.healthNumber.getLabel());
                        } else {
                            MM.PLAYER.get(data.receiver).maxFuel += CS.ITEM.BOOST_ENERGY_VALUE;
                            color = COLOR_ENERGY;
                            amount = 50;
                            UITool.lightenStats(Meat.engine.getSystem(HUDSystem.class).vitals.fuelNumber.getLabel());
                        }

                        // Color and amount follow the chosen branch: the reddish tint with 10 for
                        // health, or the bluish tint with 50 for energy.
                        Factory.crMeltingLabel(data.impactor, renderC.textureRegion, 1.2f, color, amount);
                        AudioManager.playDistanceSound(Assets.Sounds.ITEM_TAKE.path, data.impactor);
                        Meat.engine.removeEntity(data.impactor);
                    }
                }
            }
        };
    }
}
