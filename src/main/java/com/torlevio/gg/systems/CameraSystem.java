/*
 * Moves the main orthographic camera toward a target entity and keeps it, and each parallax layer
 * camera, inside the map. The target's position is clamped into the xMin..xMax and yMin..yMax
 * bounds to give the aim, the camera eases toward that aim on each update, and every move
 * repositions the parallax cameras and refreshes their view rectangles. Zooming recomputes the
 * bounds from the zoomed view size and passes the new zoom to the culling system, so
 * setCullingSystem must be called before zoomCameras or resetZooms.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.CS;
import com.torlevio.gg.Layers;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.tools.LevManager;

import java.util.Map;

public class CameraSystem extends EntitySystem {

    private final Layers layers;

    /**
     * Per-second easing rate: when the target is far, each frame covers deltaTime × 5 of the
     * remaining gap, about 8% at 60 fps.
     */
    private static final float INTERPOLATION = 5f;

    private static final float MAX_ZOOM = 2.5f;
    private static final float MIN_ZOOM = 0.67f;

    private final float mapW;
    private final float mapH;

    // translation scalar
    private static final float DIS = 2f; // & threshold distance
    /**
     * Below this distance, computeNonLinearPosition leaves the camera where it is.
     */
    private static final float TI = 0.001f; // threshold interpolation
    private static final float TOLERANCE = 0.00001f;

    /**
     * Half a viewport in from each map edge, so that at zoom 1 the view never shows beyond the
     * map; adjustBounds rewrites these after zoom changes.
     */
    private float xMin, xMax;
    private float yMin, yMax;

    /**
     * transformC.pos is read on every update as the point to follow.
     */
    private final TransformComp transformC;
    private final RenderComp renderC;
    private final PhysicsComp physicsC;


    /**
     * Reused scratch vectors, so that no vectors are allocated per frame.
     */
    private final Vector2 translation = new Vector2();
    private final Vector2 aim = new Vector2();
    private final Vector2 shift = new Vector2();


    public boolean following = true;
    public boolean clamping = true;

    private CullingSystem cullingSystem;
    private final OrthographicCamera camera;

    public CameraSystem(LevManager levManager, Layers layers, Entity target) {
        super(CS.SYSTEM_PRIORITIES.CAMERA);

        camera = Meat.camera;
        this.layers = layers;

        mapW = levManager.levData.mapW;
        mapH = levManager.levData.mapH;

        // set clamping limits
        xMin = camera.viewportWidth * 0.5f;
        xMax = mapW - xMin;

        yMin = camera.viewportHeight * 0.5f;
        yMax = mapH - yMin;

        transformC = MM.TRANSFORM.get(target);
        renderC = MM.RENDER.get(target);
        physicsC = MM.PHYSICS.get(target);


        // Snaps the camera directly to the clamped aim, so the first frame does not ease in from
        // wherever the shared camera was left.
        followAndClamp();
        camera.position.set(aim.x, aim.y, camera.position.z); // initial camera pos
        updateCameraAndParallax();
    }

    @Override
    public void update(float deltaTime) {
        // With following off, the camera stays put, but translateCameras and the zoom methods can
        // still move it.
        if (!following)
            return;

        followAndClamp();

        computeNonLinearPosition(deltaTime);
    }

    /**
     * Moves a fixed fraction of the gap each call, stopping once the squared distance falls under
     * TOLERANCE; unlike updateCameraAndParallax, it does not clamp.
     */
    private void computeLinearPosition(float deltaTime) {
        // translation between camera and target
        translation.set(aim.x - camera.position.x, aim.y - camera.position.y);

        if (translation.len2() < TOLERANCE)
            return;

        // scale translation according to delta time
        translation.scl(deltaTime * INTERPOLATION);

        // translate camera
        camera.position.x += translation.x;
        camera.position.y += translation.y;

        updateAllCameras();
    }

    private void computeNonLinearPosition(float deltaTime) {
        // translation between camera and target
        translation.set(aim.x - camera.position.x, aim.y - camera.position.y);

        float length = translation.len(); // vec len
        if (length < TI)
            return;

        // slow down proportionally when closer than DIS
        float scl = length > DIS ? deltaTime * INTERPOLATION : deltaTime * (length / DIS * INTERPOLATION);

        // scale translation according to delta time
        translation.scl(scl);

        // translate camera
        camera.position.x += translation.x;
        camera.position.y += translation.y;

        updateAllCameras();
    }


    public void translateCameras(Vector2 translation, float deltaTime) {
        // lerp(a, a + t, d) equals a + t·d, so the move is translation × deltaTime × zoom; e.g.
        // zoom 2 and dt 0.016 moves 3.2% of translation, before clamping.
        deltaTime = deltaTime * camera.zoom; // compensate the speed with the size of every pixel
        camera.position.x = MathUtils.lerp(camera.position.x, camera.position.x + translation.x, deltaTime);
        camera.position.y = MathUtils.lerp(camera.position.y, camera.position.y + translation.y, deltaTime);

        updateCameraAndParallax();
    }

    public void zoomCameras(float scalar) {
        // The step is relative to the current zoom: scalar 0.1 at zoom 2 gives +0.2, then it is
        // trimmed so the zoom stays within 0.67..2.5.
        float offset = scalar * camera.zoom;

        if (camera.zoom + offset < MIN_ZOOM) {
            offset = MIN_ZOOM - camera.zoom;
        } else if (camera.zoom + offset > MAX_ZOOM) {
            offset = MAX_ZOOM - camera.zoom;
        }

        camera.zoom += offset;
        // adjustBounds may lower the zoom further when the view no longer fits the map, and
        // returns the change actually applied, which is what the parallax layers receive.
        offset = adjustBounds(offset);


        // correct all parallax cameras according to the whole zoom with their distance factors
        for (Map.Entry<Layers.Type, Layers.Layer> p : layers.parallax.entrySet()) {
            OrthographicCamera pc = p.getValue().getCamera();
            float df = p.getValue().getDistanceFactor();
            // Each layer gets the zoom change weighted by its distance factor, so distant layers
            // zoom less.
            pc.zoom += df * offset;
        }

        updateCameraAndParallax();
        correctCullingSystem();
    }


    public void resetZooms() {
        camera.zoom = 1f;
        for (Map.Entry<Layers.Type, Layers.Layer> p : layers.parallax.entrySet()) {
            // Layers return to their own base zoom, not to 1.
            p.getValue().getCamera().zoom = p.getValue().getBaseZoom();
        }

        // Recomputes the bounds for zoom 1; this can still lower the zoom when the map is smaller
        // than the viewport.
        adjustBounds(0);
        updateCameraAndParallax();
        correctCullingSystem();
    }


    // returns the zoom change that was actually applied
    private float adjustBounds(float offset) {
        // camera.zoom already includes the offset, so oldZoom is the zoom before the caller's
        // change.
        float oldZoom = camera.zoom - offset;

        float halfCamWidth = 0.5f * camera.viewportWidth;
        halfCamWidth *= camera.zoom;

        float camMaxXBound = mapW - halfCamWidth;

        float halfCamHeight = 0.5f * camera.viewportHeight;
        halfCamHeight *= camera.zoom;

        float camMaxYBound = mapH - halfCamHeight;

        // if it fits on both axes, the bounds follow the zoomed view
        if ((camera.viewportWidth * camera.zoom <= mapW) && (camera.viewportHeight * camera.zoom <= mapH)) {
            xMin = halfCamWidth; // edge of bounds is now edge of screen
            xMax = camMaxXBound;

            yMin = halfCamHeight;
            yMax = camMaxYBound;

            return offset;
        }

        // camera doesnt fit on one axis
        if (mapW / camera.viewportWidth < mapH / camera.viewportHeight)
            camera.zoom = mapW / camera.viewportWidth;
        else
            camera.zoom = mapH / camera.viewportHeight;

        halfCamWidth = 0.5f * camera.viewportWidth;
        halfCamWidth *= camera.zoom;
        xMin = halfCamWidth;

        xMax = mapW - halfCamWidth;

        halfCamHeight = 0.5f * camera.viewportHeight;
        halfCamHeight *= camera.zoom;
        yMin = halfCamHeight;

        yMax = mapH - halfCamHeight;

        return camera.zoom - oldZoom;
    }

    private void updateCameraAndParallax() {
        clamp();
        updateAllCameras();
    }

    private void updateAllCameras() {
        camera.update();
        for (Map.Entry<Layers.Type, Layers.Layer> p : layers.parallax.entrySet()) {
            float df = p.getValue().getDistanceFactor();

            OrthographicCamera pc = p.getValue().getCamera();

            // A distance factor of 1 tracks the main camera exactly and 0 pins the layer at its
            // own viewport centre; e.g. df 0.5, main x 100, viewport width 20 gives 50 + 5 = 55.
            pc.position.set(camera.position.x * df + (pc.viewportWidth * 0.5f) * (1 - df),
                    camera.position.y * df + (pc.viewportHeight * 0.5f) * (1 - df), 0);

            pc.update();

            Rectangle vb = p.getValue().viewBounds;
            // The world rectangle this layer camera shows, sized by its zoom.
            vb.set(pc.position.x - pc.viewportWidth * pc.zoom / 2,
                    pc.position.y - pc.viewportHeight * pc.zoom / 2,
                    pc.viewportWidth * pc.zoom,
                    pc.viewportHeight * pc.zoom);


        }
    }


    public void setCullingSystem(CullingSystem cullingSystem) {
        this.cullingSystem = cullingSystem;
    }

    private void correctCullingSystem() {
        // Requires setCullingSystem to have been called first; there is no null check.
        cullingSystem.correctCullUnlockRectangles(camera.zoom);
    }


    private void followAndClamp() {
        // Clamping the aim, not only the camera, stops the camera from easing toward a point it
        // would be clamped away from.
        aim.set(transformC.pos);

        // clamp the aim according to clamping bounds
        aim.x = MathUtils.clamp(aim.x, xMin, xMax);
        aim.y = MathUtils.clamp(aim.y, yMin, yMax);
    }

    private void clamp() {
        // clamp the camera (according to clamping bounds)
        camera.position.x = MathUtils.clamp(camera.position.x, xMin, xMax);
        camera.position.y = MathUtils.clamp(camera.position.y, yMin, yMax);
    }
}
