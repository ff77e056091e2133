/*
 * Makes camera-relative checks that reuse static scratch objects, so no calls allocate. One method
 * tests whether a world position lies inside a rectangle centred on Meat.camera. The other two
 * turn an entity's distance from the camera into a volume scale that shrinks with zoom.
 */
package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.ecs.MM;

public final class PosUtils {

   /**
    * Every call overwrites these, so callers must not keep references to them.
    */
   private static final Rectangle wakingRect = new Rectangle();
   private static final Vector2 point = new Vector2();
   private static final Vector2 diffVec = new Vector2();


   /**
    * <br> (!) checks if entity pos is in waking rect (it is constructed on main camera, showing game)
    */
   static boolean isEntityInWakingRect (Vector2 pos) {
      point.set(pos);
      // The rectangle covers the visible area at the current zoom plus a wake margin; for example,
      // a viewport 800 wide, zoom 1 and WAKE_DIST_X of 200 give a width of 1000, spanning 500 on
      // each side of the camera x.
      float worldWidth = Meat.camera.viewportWidth * Meat.camera.zoom + CS.ENT.WAKE_DIST_X;
      float worldHeight = Meat.camera.viewportHeight * Meat.camera.zoom + CS.ENT.WAKE_DIST_Y;
      float worldX = Meat.camera.position.x - worldWidth * 0.5f;
      float worldY = Meat.camera.position.y - worldHeight * 0.5f;
      wakingRect.set(worldX, worldY, worldWidth, worldHeight);
      return wakingRect.contains(point);
   }

   /**
    * <br> (!) computes volume scale factor resolving distance and current zoom
    */
   public static float computeVolumeScale (Entity entity) {
      // Volume falls linearly with distance: at half the maximum distance the scale is 0.5, which
      // zoom 2 divides to 0.25. Beyond the maximum distance the result is negative and is returned
      // as is.
      diffVec.set(Meat.camera.position.x, Meat.camera.position.y).sub(MM.TRANSFORM.get(entity).pos);
      return complyVolumeScaleWithZoom(1f - diffVec.len() * CS.SOUND_DIST_MAX_INV);
   }

   public static float computeVolumeScaleClamped (Entity entity) {
      diffVec.set(Meat.camera.position.x, Meat.camera.position.y).sub(MM.TRANSFORM.get(entity).pos);
      float scale = complyVolumeScaleWithZoom(1f - diffVec.len() * CS.SOUND_DIST_MAX_INV);
      // Scales at or below MIN_VOLUME_SCALE, including negative ones, become 0; larger ones pass
      // through AudioManager.clampVolumeScale.
      if (scale > CS.AUDIO.MIN_VOLUME_SCALE) {
         scale = AudioManager.clampVolumeScale(scale);
      } else {
         scale = 0f;
      }
      return scale;
   }

   private static float complyVolumeScaleWithZoom (float volumeScale) {
      return volumeScale / Meat.camera.zoom;
   }
}
