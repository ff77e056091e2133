/*
 * Builds a drifting cloud entity from level sprite data and moves it with a small state machine
 * kept in its FSMComp. The constructor picks a layer component from the layer name, then attaches
 * the transform, the render component with its bounding box, the state machine and the layer
 * component together. START switches to LIVE on the first update. LIVE moves the cloud right at a
 * random speed and wraps it back to the left once it passes END_X, keeping the speed in temp2 and
 * the original height in tVec2.
 */
package com.torlevio.gg.ecs.entities.parallax;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.pojos.LevelData;
import com.torlevio.gg.pojos.SpriteData;
import com.torlevio.gg.systems.RenderSystem;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.MapTool;

public class Cloud extends GameObject {
    /**
     * This evaluates to 9.0; a cloud whose x goes past it is wrapped back to the left.
     */
    private static final float END_X = -8.0f + 17.0f;

    private final SpriteData sprite;
    private TransformComp transformC;
    private RenderComp renderC;
    private FSMComp fsmC;

    public Cloud(final SpriteData spriteData, final LevelData level, final String layerName) {

        super(302);
        sprite = spriteData;
        Component layer = getLayerC(layerName);
        // Any name other than "Sky" or "Hills" returns here, before any component is built or
        // attached to the entity.
        if (layer == null) return;

        setTransformC();
        setRenderC();
        setFsmC();

        Factory.addComponentsToEntity(getEntity(), transformC, renderC, fsmC, layer);
    }

    private Component getLayerC(final String layerName) {
        switch (layerName) {
            case "Sky":   return RenderSystem.sky_C();
            case "Hills": return RenderSystem.hills_C();
        }
        return null;
    }

    private void setTransformC() {
        transformC = Builder.transformC();
        transformC.pos.set(sprite.position);
        transformC.setRotation(sprite.rotation);
        // Depth -8 is above the stars' -9 and the background's -10.
        transformC.z = -8;
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = sprite.region;

        if (sprite.color != null) renderC.setTint(sprite.color);

        renderC.isVisible = true;
        renderC.canRotate = true;

        renderC.texWidth = sprite.size.x + CS.RENDER.BORDER;
        renderC.texHeight = sprite.size.y + CS.RENDER.BORDER;

        renderC.originX = renderC.texWidth * 0.5f;
        renderC.originY = renderC.texHeight * 0.5f;

        // LIVE moves this bounding box with the transform, and its width decides how far left a
        // wrapped cloud restarts.
        renderC.setBB(MapTool.makeBBForSpriteData(sprite));
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();
        // Passing null means the machine has no global state; it starts in START and moves to LIVE
        // on its first update.
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), FSM.START, null);
    }

    private enum FSM implements State<Entity> {
        START {
            @Override
            public void update(Entity entity) {
                FSMComp fsmC = MM.FSM.get(entity);
                fsmC.stateMachine.changeState(LIVE);
            }
        },

        LIVE {
            // The height is stored once on entry, so every later wrap scales from the original y
            // and the 0.8 to 1.2 factors never compound across passes.
            @Override
            public void enter(Entity entity) {
                TransformComp transformC = MM.TRANSFORM.get(entity);
                FSMComp fsmC = MM.FSM.get(entity);

                // *** случайная скорость движения
                fsmC.temp2 = MathUtils.random(0.1f, 0.15f);

                // *** запоминаем Y, чтобы спавнить на том же уровне
                fsmC.tVec2.set(0.0f, transformC.pos.y);
            }

            @Override
            public void update(Entity entity) {
                TransformComp transform = MM.TRANSFORM.get(entity);
                RenderComp render = MM.RENDER.get(entity);
                FSMComp fsmC = MM.FSM.get(entity);

                // *** движение
                float deltaX = fsmC.temp2 * GdxAI.getTimepiece().getDeltaTime();

                // Speed is in units per second of the GdxAI timepiece: at 0.12 and a 0.016 s frame
                // the cloud moves about 0.0019 units. The bounding box is then moved to the new
                // position so the two stay aligned.
                transform.pos.add(deltaX, 0.0f);
                render.bb.setPosition(transform.pos);

                // *** отлетела за границы
                if (transform.pos.x > END_X) {
                    // *** возвращаем влево до края
                    transform.pos.x = -render.bb.width * MathUtils.random(1.0f, 1.5f);

                    // *** не всегда на одном уровне
                    transform.pos.y = fsmC.tVec2.y * MathUtils.random(0.8f, 1.2f);
                    // Example: with a bounding box 2 wide, x restarts between -3 and -2, and y
                    // lies within 80 to 120 percent of the stored height.
                    render.bb.setPosition(transform.pos);

                    // A fresh speed in the same 0.1 to 0.15 range is drawn for each pass across
                    // the screen.
                    fsmC.temp2 = MathUtils.random(0.1f, 0.15f);
                }
            }
        },

        DIE {
            @Override
            public void enter(Entity entity) {
                // No state in this enum switches to DIE; entering it removes the cloud from the
                // engine.
                Meat.engine.removeEntity(entity);
            }
        };

        /**
         * These are no-op defaults, and each constant overrides only the handlers it needs;
         * messages are never handled.
         */
        @Override public void enter(Entity entity) {}
        @Override public void update(Entity entity) {}
        @Override public void exit(Entity entity) {}
        @Override public boolean onMessage(Entity entity, Telegram telegram) { return false; }
    }

}
