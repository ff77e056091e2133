package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.Rectangle;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.PauseComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.pojos.LevelData;

/**
 * Pauses pausable entities far from the camera and wakes them again when the camera comes near.
 * Two rectangles around the camera give a hysteresis: an entity is paused only outside the large
 * cull rectangle and unpaused only inside the smaller unlock rectangle.
 * <p>
 * Sizes are the zoomed viewport plus margins measured against the enemies' waking rectangle
 * (PosUtils: zoomed viewport + WAKE_DIST): unlock fits inside it, so an unpaused idle enemy can
 * wake at once; cull lies outside it, so an idle enemy that could wake is never paused.
 */
public class CullingSystem extends IteratingSystem {

    // Whole margins (both sides together) added to the zoomed viewport.
    private static final float CULL_MARGIN_X = CS.ENT.WAKE_DIST_X * 1.5f;
    private static final float CULL_MARGIN_Y = CS.ENT.WAKE_DIST_Y * 1.5f;
    private static final float UNLOCK_MARGIN_X = CS.ENT.WAKE_DIST_X * 0.9f;
    private static final float UNLOCK_MARGIN_Y = CS.ENT.WAKE_DIST_Y * 0.9f;

    private final Rectangle cullRect = new Rectangle();
    private final Rectangle unlockRect = new Rectangle();


    /**
     * levelData is not needed: the rectangles follow the camera, which CameraSystem already keeps
     * inside the map.
     */
    public CullingSystem(LevelData levelData) {
        super(Family.all(PauseComp.class, TransformComp.class).get(), CS.SYSTEM_PRIORITIES.CULLING);
        correctCullUnlockRectangles(Meat.camera.zoom);
    }


    /**
     * CameraSystem calls this on every zoom change, but only if it knows this system, and
     * nothing else registers it.
     */
    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        CameraSystem cameraSystem = engine.getSystem(CameraSystem.class);
        if (cameraSystem != null)
            cameraSystem.setCullingSystem(this);
    }


    /**
     * Resizes both rectangles for the given zoom; they are centred on the camera each update.
     */
    void correctCullUnlockRectangles(float zoom) {
        float viewW = Meat.camera.viewportWidth * zoom;
        float viewH = Meat.camera.viewportHeight * zoom;
        cullRect.setSize(viewW + CULL_MARGIN_X, viewH + CULL_MARGIN_Y);
        unlockRect.setSize(viewW + UNLOCK_MARGIN_X, viewH + UNLOCK_MARGIN_Y);
    }


    @Override
    public void update(float deltaTime) {
        cullRect.setCenter(Meat.camera.position.x, Meat.camera.position.y);
        unlockRect.setCenter(Meat.camera.position.x, Meat.camera.position.y);
        super.update(deltaTime);
    }


    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        TransformComp transformC = MM.TRANSFORM.get(entity);

        if (MM.CULLED.has(entity)) {
            if (unlockRect.contains(transformC.pos))
                MM.PAUSE.get(entity).pausable.unPause(entity);
        } else if (!cullRect.contains(transformC.pos)) {
            // The pausable may refuse (items in motion, enemies not idle); it is asked again
            // next frame.
            MM.PAUSE.get(entity).pausable.pause(entity);
        }
    }
}
