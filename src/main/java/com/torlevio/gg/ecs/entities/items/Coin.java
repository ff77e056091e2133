/*
 * Builds a coin pickup that swaps the inherited body fixture for a circle and lowers its health to
 * 15. On contact with a receiver whose flags equal 1, it adds one to the account money, refreshes
 * the HUD gold display, shows a melting label, plays the money sound and removes itself. The
 * physics and health changes run right after the base constructor because they edit components
 * that constructor already created.
 */
package com.torlevio.gg.ecs.entities.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.torlevio.gg.Account;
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
import com.torlevio.gg.systems.HUDSystem;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;

public class Coin extends ItemAbstract {
    private static final Vector2 SIZE = new Vector2(.175f, .175f);

    private ItemComp itemC;
    private RenderComp renderC;
    private CollisionComp collisionC;

    public Coin(Vector2 pos) {
        super(400, pos, SIZE);

        // round body instead of the inherited one
        changePhysicsC();
        changeHealthC();

        setRenderC();
        setItemC();
        setCollisionC();

        getEntity().add(renderC);
        getEntity().add(itemC);
        getEntity().add(collisionC);

        prepareAnimation();
    }
    
    private void changePhysicsC() {
        // delete the fixture created by the super class
        physicsC.body.destroyFixture(physicsC.body.getFixtureList().first());
        // and put circle
        final CircleShape shape = new CircleShape();
        // Radius 0.0875, half of the 0.175 size, so the circle fits the same square as the sprite.
        shape.setRadius(SIZE.x * .5f);
        final FixtureDef fd = new FixtureDef();
        fd.shape = shape;
        fd.density = .75f;
        fd.restitution = .1f;
        fd.friction = CS.MAT.FRICTION_ITEM;
        fd.filter.categoryBits = CS.MASK.ITEM;
        physicsC.body.createFixture(fd);
        // The fixture keeps its own copy of the shape, so the temporary shape is freed here.
        shape.dispose();
    }
    
    private void changeHealthC() {
        // Edits the health component inherited from the base item rather than adding a new one.
        healthC.value = 15f;
        healthC.maxValue = 15f;
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/gold");
        // A fixed padding is used here in place of the shared render border that the other pickups
        // use.
        renderC.texWidth = SIZE.x + 0.016666668f;
        renderC.texHeight = SIZE.y + 0.016666668f;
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
                    final ItemComp i = MM.ITEM.get(data.impactor);
                    if (!i.isUsed) {
                        // Marked before the reward, so a repeated contact before removal adds no
                        // second coin.
                        i.isUsed = true;

                        Account.money++;
                        // The HUD is told after the increment, so it shows the new total.
                        Meat.engine.getSystem(HUDSystem.class).goldChanged();

                        Factory.crMeltingLabel(data.impactor, renderC.textureRegion, 1f, Color.WHITE, -1);
                        AudioManager.playDistanceSound(Assets.Sounds.G_MONEY_GAIN.path, data.impactor);
                        Meat.engine.removeEntity(data.impactor);
                    }
                }
            }
        };
    }
}
