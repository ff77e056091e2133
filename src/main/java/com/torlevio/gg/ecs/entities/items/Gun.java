/*
 * Turns a weapon Spec into a pickup: the ItemAbstract body is sized from spec.gunDims, then this
 * class raises the z value, swaps the fixture density for spec.gunDensity and adds a sprite named
 * by spec.gunAssetName plus a collision callback. When the player touches it,
 * PlayerTool.takeWeapon is asked to give the receiver spec.gunType, and only a positive result
 * consumes the pickup, shows a melting label, plays the take sound and removes the entity.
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
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.PlayerTool;

public class Gun extends ItemAbstract {
    private final Spec spec;
    private RenderComp renderC;
    private CollisionComp collisionC;
    private ItemComp itemC;

    public Gun(Spec spec, Vector2 position) {
        // new Vector2 copies gunDims, so the base class never holds the spec's own vector.
        super(200, position, new Vector2(spec.gunDims));
        this.spec = spec;
        changeTransformC();
        changePhysicsC();
        setRenderC();
        setItemC();
        setCollisionC();
        getEntity().add(renderC);
        getEntity().add(itemC);
        getEntity().add(collisionC);
        prepareAnimation();
    }

    private void changeTransformC() {
        // Overrides the z of 20 that ItemAbstract set, putting guns one above other items.
        transformC.z = 21;
    }

    private void changePhysicsC() {
        (physicsC.body.getFixtureList().first()).setDensity(spec.gunDensity);
        physicsC.body.resetMassData();
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get(spec.gunAssetName);
        renderC.texWidth = spec.gunDims.x + CS.RENDER.BORDER;
        // Height gets an extra 10 percent before the padding: a gunDims.y of 0.2 becomes 0.22 plus
        // the padding.
        renderC.texHeight = (spec.gunDims.y * 1.1F) + CS.RENDER.BORDER;
        renderC.originX = renderC.texWidth * .5F;
        renderC.originY = renderC.texHeight * .5F;
    }

    private void setItemC() {
        itemC = Builder.itemC();
    }

    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData data) {
                // only the player picks weapons up
                if (data.receiver.flags == 1) {
                    ItemComp item = MM.ITEM.get(data.impactor);
                    if (!item.isUsed) {
                        // Unlike the other pickups, the receiving entity is passed along with the
                        // weapon type; a result of zero or less leaves the gun in place.
                        if (PlayerTool.takeWeapon(data.receiver, spec.gunType) > 0) {
                            item.isUsed = true;
                            // The third argument scales with the gun's width: a gunDims.x of 0.5
                            // gives 3.15.
                            Factory.crMeltingLabel(data.impactor, renderC.textureRegion, spec.gunDims.x * 6.3F, Color.WHITE, -1);
                            AudioManager.playDistanceSound(Assets.Sounds.ITEM_TAKE.path, data.impactor);
                            Meat.engine.removeEntity(data.impactor);
                        }
                    }
                }
            }
        };
    }
}
