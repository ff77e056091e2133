/*
 * Animates an entity growing from a reduced size back to its normal size, on screen and in its
 * Box2D body together. Each effect is a pair of methods. The prepare method saves the full size
 * and origin in the FSM and physics components, then shrinks the entity by a factor. The matching
 * trans method is called every frame; it adds delta time times full size divided by the given
 * time, then snaps to full size and returns true. Prepare must come first, and a second prepare
 * before the first finishes overwrites the saved sizes. The gravity helpers switch a body's
 * gravity on or off.
 */
package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;

public final class TransTool {

    /**
     * Saves the full texture size in tVec1 and the origin in tVec2, then scales both dimensions
     * and re-centers the origin so the sprite shrinks about its middle.
     */
    private static void prepareAnimation(Entity entity, float transitionScale) {
        FSMComp fsm = MM.FSM.get(entity);
        RenderComp render = MM.RENDER.get(entity);
        render.isVisible = true;
        fsm.tVec1.set(render.texWidth, render.texHeight);
        fsm.tVec2.set(render.originX, render.originY);
        render.texWidth = fsm.tVec1.x * transitionScale;
        render.texHeight = fsm.tVec1.y * transitionScale;
        render.originX = render.texWidth * 0.5f;
        render.originY = render.texHeight * 0.5f;
    }

    private static boolean transitionAnim(Entity entity, float time) {
        FSMComp fsm = MM.FSM.get(entity);
        RenderComp render = MM.RENDER.get(entity);
        // Each frame adds a share of the full size taken from the GdxAI timepiece's delta, so
        // growing from zero takes time seconds; with width 120, time 0.5 and a 1/60 s frame the
        // step is 4, so starting from a 0.5 scale (60) takes 15 frames.
        render.texWidth += GdxAI.getTimepiece().getDeltaTime() * fsm.tVec1.x / time;
        render.texHeight += GdxAI.getTimepiece().getDeltaTime() * fsm.tVec1.y / time;
        render.originX = render.texWidth * 0.5f;
        render.originY = render.texHeight * 0.5f;
        // Finishes as soon as either dimension reaches full size; both are then snapped to the
        // saved size and the origin is restored, removing any overshoot.
        if (render.texWidth >= fsm.tVec1.x || render.texHeight >= fsm.tVec1.y) {
            render.texWidth = fsm.tVec1.x;
            render.texHeight = fsm.tVec1.y;
            render.originX = fsm.tVec2.x;
            render.originY = fsm.tVec2.y;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only each fixture shape's radius is scaled; the original radius is appended to tempFloats,
     * and the transition reads it back by fixture index, so that list must line up with the
     * fixture list.
     */
    private static void preparePhysics(Entity entity, float transitionScale) {
        PhysicsComp physics = MM.PHYSICS.get(entity);
        Array<Fixture> fixtures = physics.body.getFixtureList();
        for (int i = 0; i < fixtures.size; i++) {
            float radius = fixtures.get(i).getShape().getRadius();
            physics.tempFloats.add(radius);
            fixtures.get(i).getShape().setRadius(radius * transitionScale);
        }
    }

    private static boolean transitionPhysics(Entity entity, float time) {
        PhysicsComp physics = MM.PHYSICS.get(entity);
        Array<Fixture> fixtures = physics.body.getFixtureList();
        boolean result = false;
        for (int i = 0; i < fixtures.size; i++) {
            Shape shape = fixtures.get(i).getShape();
            float radius = shape.getRadius();
            // The radius grows by the same per-frame share of its saved full radius as the texture
            // does, then is clamped to that radius.
            radius += GdxAI.getTimepiece().getDeltaTime() * physics.tempFloats.get(i) / time;
            shape.setRadius(radius);
            if (shape.getRadius() >= physics.tempFloats.get(i)) {
                shape.setRadius(physics.tempFloats.get(i));
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public static void preparePhysAnim(Entity entity, float transitionScale) {
        prepareAnimation(entity, transitionScale);
        preparePhysics(entity, transitionScale);
    }

    /**
     * Both steps run before their results are combined, so neither is skipped by short-circuiting;
     * each call advances both by one frame.
     */
    public static boolean transPhysAnim(Entity entity, float time) {
        boolean a = transitionAnim(entity, time);
        boolean b = transitionPhysics(entity, time);
        return a && b;
    }

    /**
     * Scale 1 restores normal gravity and 0 makes the body float; the zero force with wake set to
     * true wakes a sleeping body so gravity acts at once.
     */
    public static void gravity(Entity entity, boolean turnOn) {
        float scale = turnOn ? 1f : 0f;
        MM.PHYSICS.get(entity).body.setGravityScale(scale);
        if (turnOn) MM.PHYSICS.get(entity).body.applyForceToCenter(0f, 0f, true);
    }

    /**
     * When the entity has a player component, its three wheel bodies get the same gravity scale as
     * the main body.
     */
    public static void gravityPlayer(Entity entity, boolean turnOn) {
        float scale = turnOn ? 1f : 0f;
        MM.PHYSICS.get(entity).body.setGravityScale(scale);
        if (MM.PLAYER.has(entity)) {
            PlayerComp player = MM.PLAYER.get(entity);
            player.wheelLeft.setGravityScale(scale);
            player.wheelCenter.setGravityScale(scale);
            player.wheelRight.setGravityScale(scale);
        }
        if (turnOn) MM.PHYSICS.get(entity).body.applyForceToCenter(0f, 0f, true);
    }

    /**
     * Width-only variant: texHeight and originY keep their values, and only texWidth and originX
     * are scaled and later restored.
     */
    public static void preparePlayer(Entity entity, float transitionX) {
        FSMComp fsm = MM.FSM.get(entity);
        RenderComp render = MM.RENDER.get(entity);
        render.isVisible = true;
        fsm.tVec1.set(render.texWidth, render.texHeight);
        fsm.tVec2.set(render.originX, render.originY);
        render.texWidth = fsm.tVec1.x * transitionX;
        render.originX = render.texWidth * 0.5f;
    }

    public static boolean transPlayer(Entity entity, float time) {
        FSMComp fsm = MM.FSM.get(entity);
        RenderComp render = MM.RENDER.get(entity);
        render.texWidth += GdxAI.getTimepiece().getDeltaTime() * fsm.tVec1.x / time;
        render.originX = render.texWidth * 0.5f;
        if (render.texWidth >= fsm.tVec1.x) {
            render.texWidth = fsm.tVec1.x;
            render.originX = fsm.tVec2.x;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches preparePlayer for the rendered part; the physics part below reshapes a box.
     */
    private static void prRectHorizontalAnim(Entity entity, float transitionX) {
        FSMComp fsm = MM.FSM.get(entity);
        RenderComp render = MM.RENDER.get(entity);
        render.isVisible = true;
        fsm.tVec1.set(render.texWidth, render.texHeight);
        fsm.tVec2.set(render.originX, render.originY);
        render.texWidth = fsm.tVec1.x * transitionX;
        render.originX = render.texWidth * 0.5f;
    }

    /**
     * Stores the target box size in finalDims and rebuilds the first fixture as a box of scaled
     * width and full height; setAsBox takes half extents, hence the halving. The first fixture
     * must be a PolygonShape, or the cast throws.
     */
    private static void prRectHorizontalPhys(Entity entity, float transitionX, Vector2 shapeDims) {
        PhysicsComp physics = MM.PHYSICS.get(entity);
        physics.finalDims.set(shapeDims);
        PolygonShape shape = (PolygonShape) physics.body.getFixtureList().first().getShape();
        physics.currentDims.x = physics.finalDims.x * transitionX;
        shape.setAsBox(physics.currentDims.x * 0.5f, physics.finalDims.y * 0.5f);
    }

    private static boolean trRectHorizontalAnim(Entity entity, float time) {
        FSMComp fsm = MM.FSM.get(entity);
        RenderComp render = MM.RENDER.get(entity);
        render.texWidth += GdxAI.getTimepiece().getDeltaTime() * fsm.tVec1.x / time;
        render.originX = render.texWidth * 0.5f;
        if (render.texWidth >= fsm.tVec1.x) {
            render.texWidth = fsm.tVec1.x;
            render.originX = fsm.tVec2.x;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Width is tracked in currentDims.x rather than read back from the shape; the box is rebuilt
     * every frame and set exactly to finalDims once the target is reached.
     */
    private static boolean trRectHorizontalPhys(Entity entity, float time) {
        PhysicsComp physics = MM.PHYSICS.get(entity);
        PolygonShape shape = (PolygonShape) physics.body.getFixtureList().first().getShape();
        float incX = GdxAI.getTimepiece().getDeltaTime() * physics.finalDims.x / time;
        physics.currentDims.x += incX;
        boolean result = false;
        if (physics.currentDims.x >= physics.finalDims.x) {
            result = true;
            shape.setAsBox(physics.finalDims.x * 0.5f, physics.finalDims.y * 0.5f);
        } else {
            shape.setAsBox(physics.currentDims.x * 0.5f, physics.finalDims.y * 0.5f);
        }
        return result;
    }

    public static void prepareRectHorizontal(Entity entity, float transitionX, Vector2 shapeDims) {
        prRectHorizontalAnim(entity, transitionX);
        prRectHorizontalPhys(entity, transitionX, shapeDims);
    }

    public static boolean transRectHorizontal(Entity entity, float time) {
        boolean a = trRectHorizontalAnim(entity, time);
        boolean b = trRectHorizontalPhys(entity, time);
        return a && b;
    }

    /**
     * Scales both texture dimensions about the center, the same way prepareAnimation does.
     */
    private static void prRectAnim(Entity entity, float transitionScale) {
        FSMComp fsm = MM.FSM.get(entity);
        RenderComp render = MM.RENDER.get(entity);
        render.isVisible = true;
        fsm.tVec1.set(render.texWidth, render.texHeight);
        fsm.tVec2.set(render.originX, render.originY);
        render.texWidth = fsm.tVec1.x * transitionScale;
        render.texHeight = fsm.tVec1.y * transitionScale;
        render.originX = render.texWidth * 0.5f;
        render.originY = render.texHeight * 0.5f;
    }

    /**
     * Like prRectHorizontalPhys, except that both box dimensions start scaled.
     */
    private static void prRectPhys(Entity entity, float transitionScale, Vector2 shapeDims) {
        PhysicsComp physics = MM.PHYSICS.get(entity);
        physics.finalDims.set(shapeDims);
        PolygonShape shape = (PolygonShape) physics.body.getFixtureList().first().getShape();
        physics.currentDims.x = physics.finalDims.x * transitionScale;
        physics.currentDims.y = physics.finalDims.y * transitionScale;
        shape.setAsBox(physics.currentDims.x * 0.5f, physics.currentDims.y * 0.5f);
    }

    private static boolean trRectAnim(Entity entity, float time) {
        FSMComp fsm = MM.FSM.get(entity);
        RenderComp render = MM.RENDER.get(entity);
        render.texWidth += GdxAI.getTimepiece().getDeltaTime() * fsm.tVec1.x / time;
        render.texHeight += GdxAI.getTimepiece().getDeltaTime() * fsm.tVec1.y / time;
        render.originX = render.texWidth * 0.5f;
        render.originY = render.texHeight * 0.5f;
        if (render.texWidth >= fsm.tVec1.x || render.texHeight >= fsm.tVec1.y) {
            render.texWidth = fsm.tVec1.x;
            render.texHeight = fsm.tVec1.y;
            render.originX = fsm.tVec2.x;
            render.originY = fsm.tVec2.y;
            return true;
        } else {
            return false;
        }
    }

    private static boolean trRectPhys(Entity entity, float time) {
        PhysicsComp physics = MM.PHYSICS.get(entity);
        PolygonShape shape = (PolygonShape) physics.body.getFixtureList().first().getShape();
        float incX = GdxAI.getTimepiece().getDeltaTime() * physics.finalDims.x / time;
        float incY = GdxAI.getTimepiece().getDeltaTime() * physics.finalDims.y / time;
        physics.currentDims.x += incX;
        physics.currentDims.y += incY;
        boolean result = false;
        // Finishes when either dimension reaches its target, matching trRectAnim, and the box is
        // then set to the exact finalDims.
        if (physics.currentDims.x >= physics.finalDims.x || physics.currentDims.y >= physics.finalDims.y) {
            result = true;
            shape.setAsBox(physics.finalDims.x * 0.5f, physics.finalDims.y * 0.5f);
        } else {
            shape.setAsBox(physics.currentDims.x * 0.5f, physics.currentDims.y * 0.5f);
        }
        return result;
    }

    /**
     * shapeDims is the full box size, and transitionScale is the starting fraction of it, the same
     * fraction used for the texture.
     */
    public static void prepareRect(Entity entity, float transitionScale, Vector2 shapeDims) {
        prRectAnim(entity, transitionScale);
        prRectPhys(entity, transitionScale, shapeDims);
    }

    public static boolean transRect(Entity entity, float time) {
        boolean a = trRectAnim(entity, time);
        boolean b = trRectPhys(entity, time);
        return a && b;
    }
}
